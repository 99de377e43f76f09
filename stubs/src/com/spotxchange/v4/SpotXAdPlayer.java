// Stand-in for the SpotX ad player SDK (v4), which no registry serves: it finds no ad, so an ad group ends at once and the content goes on.
package com.spotxchange.v4;

import android.os.Handler;
import android.os.Looper;

import com.spotxchange.v4.datamodel.SpotXAd;
import com.spotxchange.v4.datamodel.SpotXAdGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SpotXAdPlayer {

    public interface Observer {
        SpotXAdRequest requestForPlayer(SpotXAdPlayer player);

        void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception exception);

        void onComplete(SpotXAd ad);

        void onSkip(SpotXAd ad);

        void onError(SpotXAd ad, Exception exception);

        void onGroupComplete(SpotXAdGroup group);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private final SpotXAdGroup group = new SpotXAdGroup();

    public void registerObserver(Observer observer) {
        observers.add(observer);
    }

    public void unregisterObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Takes the observers' requests and loads an empty ad group. */
    public void load() {
        handler.post(() -> {
            for (Observer observer : observers) {
                // The request each observer returns is dropped, so its channel and custom values
                // change nothing.
                observer.requestForPlayer(this);
                observer.onLoadedAds(this, group, null);
            }
        });
    }

    /** With no ad in the group, the group completes. */
    public void start() {
        handler.post(() -> {
            for (Observer observer : observers)
                observer.onGroupComplete(group);
        });
    }

    public void stop() {
    }
}
