/*
 * Builds the programme guide from the channel list in the arguments, or from the live children of
 * the parentId section when the feed has it. It lays out the time line, day bar, channel column
 * and programme rows through one EPGViewUtils. The static scrolX follows the horizontal scroll so
 * programme descriptions open at the visible offset. The guide's periodic handler runs only
 * between onResume and onPause.
 */
package core2.maz.com.core2.features.epg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;

import java.util.ArrayList;

/** The EPG section: its channels down the side and their programmes along the time line. */
public class EpgLayoutFragment extends Fragment {
    /** The guide's horizontal scroll in px; an opened programme description is placed there. */
    public static int scrolX;
    /**
     * Created in onViewCreated; onResume and onPause use it, which the fragment lifecycle orders
     * after view creation.
     */
    private EPGViewUtils epgViewUtils;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_epg_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must hold "list"; a section still in the feed replaces that list with its
        // current children, so a refreshed feed is shown.
        ArrayList<Menu> channels = (ArrayList<Menu>) getArguments().getSerializable("list");
        Menu section = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (section != null && section.getMenus() != null) channels = section.getMenus();
        LinearLayout channelsLayout = view.findViewById(R.id.epgChannelsLayout);
        LinearLayout programLayout = view.findViewById(R.id.epgProgramLayout);
        // Reset because the field is static and would otherwise carry the previous guide's offset
        // into this one.
        scrolX = 0;
        // API 23+; the guide already needs API 29 (EPGViewUtils.startHandler).
        ((HorizontalScrollView) view.findViewById(R.id.epgHorizontalScroll)).setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrolX = x);
        // The time line goes first: it sets the flattening case and typeface the others use.
        epgViewUtils = new EPGViewUtils(section);
        epgViewUtils.addTimeLineToEPG(view.findViewById(R.id.epgTimelineLayout), getActivity(), channels);
        epgViewUtils.addDayToEPG(view.findViewById(R.id.epgDayLayout), getActivity());
        // addChannels takes a MainActivity, so this cast throws under any other host.
        epgViewUtils.addChannels((MainActivity) getActivity(), channels, channelsLayout);
        epgViewUtils.addProgramsToEPG(programLayout, getActivity(), channels, channelsLayout, view.findViewById(R.id.epgTimeIndicator));
    }

    @Override
    public void onResume() {
        super.onResume();
        epgViewUtils.startHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        epgViewUtils.stopHandler();
    }
}
