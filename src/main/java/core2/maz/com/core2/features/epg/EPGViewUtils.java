/*
 * Builds an on-screen program guide: a column of channel names, a header of hour labels, and one
 * row of program cells per channel whose widths are proportional to airing time, plus a moving
 * time indicator and a description panel shown when a cell is tapped. Callers pass their layouts
 * to addTimeLineToEPG, addDayToEPG, addChannels and addProgramsToEPG. addTimeLine must run first
 * because it sets typeface, maximumTime (timeline length in seconds) and isFlattend, which the
 * channel filter, cell clipping and placeholder padding all read. After the last channel's row is
 * built, addPrograms calls handleViewAsPerCurrentTime, which starts periodicTask on a static
 * Handler. That task moves the indicator every ten seconds and rebuilds the header and rows when
 * the hour changes.
 */
package core2.maz.com.core2.features.epg;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.videogrid.MazCardView;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EPGViewUtils {

    /**
     * Image sizes in dp returned by getImageDimen; handelDescriptionUi only asks for the portrait
     * pair.
     */
    private static final int PORTRAIT_HEIGHT = 100, PORTRAIT_WIDTH = 71;
    private static final int LANDSCAPE_HEIGHT = 96, LANDSCAPE_WIDTH = 170;
    /**
     * Static, so every instance shares one message queue; startHandler and stopHandler act on
     * whatever periodicTask is queued there.
     */
    static Handler taskHandler = new Handler();
    /**
     * Set by getMaximumTimelineHour on each timeline build. When true, getFinalChannelList
     * collapses the guide to flattenMenu, and addChannels prefers the feed title.
     */
    private boolean isFlattend = false;
    /**
     * Static reference to the description panel last filled by handelDescriptionUi.
     */
    public static RelativeLayout mProgramDescription = null;
    private ArrayList<Menu> channels;
    TextView mCurrentTimeView = null;
    Typeface typeface = null;
    private Context context;
    /**
     * Single channel entry shown in place of the real channel list when the channel list itself
     * holds program items.
     */
    Menu flattenMenu;
    private LinearLayout channelslayout;
    private LinearLayout timelineLayout;
    /**
     * Hour and minute captured by handleViewAsPerCurrentTime; periodicTask compares the live clock
     * against them to detect a change.
     */
    private int hours;
    private int minutes;
    /**
     * Timeline length in seconds, always a whole number of days once a dated end time is seen;
     * recomputed by addTimeLine.
     */
    private long maximumTime = 0;
    private LinearLayout horizontalScrollView;
    private LinearLayout programLayout;
    private boolean isDateExisted = false;
    /**
     * Channel column kept so handleChannelLayoutSize can resize its rows when a panel opens.
     */
    private LinearLayout mFinalChannelLayou;
    /**
     * Program container searched by hideAllDescription; assigned only after the last channel's row
     * is built.
     */
    private LinearLayout mFinalProgramLayout;
    private PurchaseHelper mHelper;
    private ImageView imgTimeIndicator;

    public EPGViewUtils(Menu flattenMenu) {
        this.flattenMenu = flattenMenu;
    }

    /**
     * Self-rescheduling clock tick. It moves the indicator when the minute changes and rebuilds
     * the guide when the hour changes.
     */
    Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            try {
                int temp = Integer.parseInt(getHours());
                int temp2 = Integer.parseInt(getMinutes());
                // The indicator moves when the minute has advanced, or at minute 0 after wrapping
                // from 59 (stored 59, live 0: the greater-than test fails, so the == 0 test
                // catches it).
                if ((temp2 > minutes || temp2 == 0) && imgTimeIndicator != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(new FrameLayout.LayoutParams(
                            (int) (context.getResources().getDimension(R.dimen.dp40)),
                            (int) (context.getResources().getDimension(R.dimen.dp70))));
                    minutes = temp2;
                    lp.setMargins((int) (getScrollToTime(context).doubleValue()), 0, 0, 0);
                    imgTimeIndicator.setLayoutParams(lp);
                }
                // A new hour shifts the timeline start. addPrograms ends in
                // handleViewAsPerCurrentTime, which resets hours and minutes to the live clock.
                if (temp > hours) {
                    hours = temp;
                    addTimeLine();
                    addPrograms();
                }
                // After midnight the live hour 0 is below the stored hour, so the check above
                // cannot fire; this branch rebuilds for the new day instead.
                if (temp == 0 && hours != 0) {
                    addTimeLine();
                    addPrograms();
                }
                mCurrentTimeView.setText(getCurrentDay());
            } finally {
                // Runs even when the body throws, so the loop keeps going. Removing first leaves
                // at most one pending copy on the shared handler.
                taskHandler.removeCallbacks(periodicTask);
                taskHandler.postDelayed(periodicTask, 10000);
            }
        }
    };

    /**
     * Adds one clickable title row per channel that has a video program. A tap finds the program
     * airing now and starts it, passing how far into it playback should begin.
     */
    public void addChannels(final MainActivity context, ArrayList<Menu> channels, LinearLayout channelslayout) {
        this.channelslayout = channelslayout;
        mHelper = PurchaseHelper.getInstance();
        final ArrayList<Menu> itemList;
        // Depends on isFlattend, so the timeline must have been built before this call.
        itemList = getFinalChannelList(channels);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams titleParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.row_height)));

        if (!(AppUtils.isEmpty(itemList)) && itemList.size() != 0) {
            final int loopsize = itemList.size();
            for (int i = 0; i < loopsize; i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(titleParams2);
                TextView text = new TextView(context);
                text.setLayoutParams(layoutParams);
                text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                text.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                text.setTypeface(typeface);
                // Replaces the MARQUEE ellipsis set above, so long titles are cut with an ellipsis
                // at the end.
                text.setEllipsize(TextUtils.TruncateAt.END);
                text.setMaxLines(1);
                text.setPadding(20, 0, 0, 0);
                text.setBackground(context.getResources().getDrawable(R.drawable.img_channel_bg));
                text.setTextColor(context.getResources().getColor(R.color.white));
                if (isFlattend && !AppUtils.isEmpty(itemList.get(i).getFeedTitle())) {
                    text.setText(itemList.get(i).getFeedTitle());
                } else {
                    text.setText(itemList.get(i).getTitle());
                }
                text.setTextSize(16f);

                // Captured index so each listener reads its own channel from itemList.
                final int yy = i;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The channel's programs are looked up at tap time, not when the row is
                        // built.
                        ArrayList<Menu> subMenuLists = AppFeedManager.getMenus(itemList.get(yy).getIdentifier());
                        Menu e = itemList.get(yy);
                        // A locked channel shows the call-to-action message instead of playing.
                        if(!mHelper.isLocked(e)){
                            boolean flag = false;
                            int index = 0;
                            long timeRemaining = 0;
                            long itemDuration = 0;
                            long seekTo = 0;
                            long timeElapsed = 0;
                            // Find the program that is airing right now
                            for (Menu s : subMenuLists) {
                                long startTime = AppUtils.getTimeInSeconds(s.getEpgStartTime(), false);
                                long endTime = AppUtils.getTimeInSeconds(s.getEpgEndTime(), false);
                                long currentTime = new Date().getTime() / 1000;
                                if (s.getEpgStartTime() != null && s.getEpgEndTime() != null && startTime <= currentTime && endTime > currentTime) {
                                    flag = true;
                                    index = subMenuLists.indexOf(s);
                                    // Seconds left until the timeline end (today's midnight plus
                                    // maximumTime). Example: maximumTime 86400 at 10:00 gives
                                    // 50400.
                                    timeRemaining = (getCurrentDate().getTime() / 1000 + maximumTime) - currentTime;
                                    itemDuration = AppUtils.getTimeInSeconds(s.getDuration(), true);
                                    timeElapsed = currentTime - startTime;
                                    break;
                                }
                            }
                            // If nothing is airing, index stays 0 and the first program is tested.
                            // Playback needs that entry to be an Item of type vid with both EPG
                            // times set.
                            if (subMenuLists.get(index).getEpgStartTime() != null && subMenuLists.get(index).getEpgEndTime() != null && !(
                                    AppUtils.isEmpty(subMenuLists)) && subMenuLists.size() != 0 && subMenuLists.size() >= index && subMenuLists.get(index) instanceof Item && subMenuLists.get(index).getType().equalsIgnoreCase("vid")) {
                                // Only plays while the elapsed time still falls inside the item's
                                // stated duration.
                                if (flag && timeElapsed < itemDuration) {
                                    Menu e1 = subMenuLists.get(index);
                                    // seekTo is the timeline remainder only when that is shorter
                                    // than the program; otherwise it stays 0. Example: duration
                                    // 3600, elapsed 600 and remainder 50400 give seekTo 0, then 0
                                    // + 600 = 600. A remainder of 1200 would give 1200 + 600 =
                                    // 1800.
                                    if (timeRemaining < AppUtils.getTimeInSeconds(subMenuLists.get(index).getDuration(), true)) {
                                        seekTo = timeRemaining;
                                    }
                                    seekTo = seekTo < AppUtils.getTimeInSeconds(subMenuLists.get(index).getDuration(), true) ? (seekTo + timeElapsed) : 0;
                                    // Elapsed seconds and seek position are passed as strings to
                                    // MainActivity.handleClickEvent, along with the channel's full
                                    // program list and the matched index.
                                    context.handleClickEvent(e1.getIdentifier(), context, subMenuLists, index, 30, "isSave", false, false, true, null, "row_click", true, "mazIdIdentifier", false, String.valueOf(timeElapsed), String.valueOf(seekTo));
                                }
                            }
                        } else {
                            CtaUtils.handleLockedItemClickMessage(context,e);
                        }
                    }
                });
                linearLayout.addView(text, 0);
                // Row i is inserted at position i, so row order matches itemList and the program
                // rows built from the same filtered list.
                this.channelslayout.addView(linearLayout, i);
                mFinalChannelLayou = this.channelslayout;
            }
        }
    }

    /**
     * Creates the date-and-time label at the top of the timeline column and keeps it in
     * mCurrentTimeView. It must run before handleViewAsPerCurrentTime or periodicTask update that
     * field.
     */
    public void addDayToEPG(LinearLayout timelineLayout, Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.dp70)));
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setText(getCurrentDay());
        textView.setTypeface(typeface);
        textView.setGravity(Gravity.CENTER | Gravity.CENTER);
        textView.setBackground(context.getResources().getDrawable(R.drawable.img_timeline_bg));
        textView.setTextColor(context.getResources().getColor(R.color.day_text_color));
        textView.setTextSize(16f);
        mCurrentTimeView = textView;
        timelineLayout.addView(textView, 0);
    }

    /**
     * Stores the layouts and channels so later hourly rebuilds can redraw without the caller, then
     * draws the program rows once.
     */
    public void addProgramsToEPG(LinearLayout programLayout, Context context, ArrayList<Menu> channels, LinearLayout channelslayout, ImageView imgTimeIndicator) {
        this.programLayout = programLayout;
        this.context = context;
        this.channels = channels;
        this.imgTimeIndicator = imgTimeIndicator;
        this.channelslayout = channelslayout;
        addPrograms();
    }

    /**
     * Besides the hour header, this sets the shared typeface that every text view created
     * afterwards uses.
     */
    public void addTimeLineToEPG(LinearLayout timelineLayout, Context context, ArrayList<Menu> channels) {
        this.timelineLayout = timelineLayout;
        this.context = context;
        this.channels = channels;
        typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
        addTimeLine();
    }

    /**
     * Month abbreviation, day and 24-hour time in the default locale, refreshed on every tick.
     */
    public String getCurrentDay() {
        return new SimpleDateFormat("MMM dd, HH:mm").format(new Date((System.currentTimeMillis())));
    }

    /**
     * Widens max to whole days, counted from today, so the timeline covers the furthest end time
     * found. Items with space-free start and end strings leave max unchanged, except that a 0 is
     * raised to 24 h. Example: an end time two days ahead gives (2 + 1) * 86400 = 259200. The day
     * difference counts whole days from the start of today.
     */
    public long getMaximumTimeLineFlatten(final ArrayList<Menu> itemList, long max) {
        long hrs = 0;
        for (int i = 0; i < itemList.size(); i++) {
            // Every entry is cast to Item, so a list holding other Menu types fails here.
            Item item = (Item) itemList.get(i);
            if (item.getEpgEndTime() != null && item.getEpgStartTime() != null && (!item.getEpgEndTime().trim().contains(" ")) && (!item.getEpgStartTime().trim().contains(" "))) {
                if (max == 0) {
                    max = 60 * 60 * 24;
                }
                continue;
            }
            if (item.getEpgEndTime() != null) {
                isDateExisted = true;
                // End times with a space or colon go through AppUtils.convertDate; other values
                // are parsed as epoch seconds.
                if ((item.getEpgEndTime() != null && item.getEpgEndTime().contains(" ")) || (item.getEpgEndTime().contains(":")) || (item.getEpgEndTime() == null)) {
                    hrs = AppUtils.convertDate(item.getEpgEndTime()).getTime() / 1000;
                } else if (item.getEpgEndTime() != null) {
                    hrs = Long.parseLong(item.getEpgEndTime());
                }
                Date date = new Date(hrs * 1000);
                Date date2 = new Date();
                date2.setHours(0);
                date2.setMinutes(0);
                if (date.getTime() > date2.getTime()) {
                    // Integer division drops the partial day and the increment rounds it up.
                    // Example: an end 30 hours after midnight gives 1, then 2, so 172800 seconds.
                    int days = (int) ((date.getTime() - date2.getTime()) / (24L * 60 * 60 * 1000));
                    days++;
                    long diff = days * 60 * 60 * 24;
                    if (diff > max) {
                        max = diff;
                    }
                }
            }
        }
        return max;
    }

    /**
     * Horizontal pixel offset of the indicator inside a 500 px hour slot. Minutes 0 to 2 gain 2
     * and minutes 55 to 59 lose 5, keeping the indicator off the slot edges.
     */
    public Double getScrollToTime(Context context) {
        String minute = getMinutes();
        int minuteF = Integer.parseInt(minute);
        minute = minuteF <=2 ? String.valueOf(minuteF + 2) : minute;
        minute = minuteF >=55 ? String.valueOf(minuteF - 5 ) : minute;
        int widthF = (int) 500f;
        // Integer division makes 500 / 300 equal 1, so this is 20 and the subtracted shift is 60
        // px. Example: minute 30 gives 500 * 30 / 60 - 60 = 190; minute 1 becomes 3 and gives -35.
        double numberOfScrollIteration = (widthF / 300) * 20;
        double scrollTo = (widthF * Double.parseDouble(minute)) / 60 - (numberOfScrollIteration * 3);
        return scrollTo;
    }

    /**
     * Epoch seconds to a zero-padded local "HH:mm" string.
     */
    public String getTime(long timestamp) {
        Date date = new Date(timestamp * 1000);
        return String.format("%02d", date.getHours()) + ":" + String.format("%02d", date.getMinutes());
    }

    /**
     * Captures the current hour and minute as the baseline periodicTask compares against, places
     * the indicator, refreshes the day label and starts the tick loop.
     */
    public void handleViewAsPerCurrentTime(Context context, LinearLayout horizontalScrollView, ImageView imgTimeIndicator) {
        this.context = context;
        this.horizontalScrollView = horizontalScrollView;
        this.imgTimeIndicator = imgTimeIndicator;
        hours = Integer.parseInt(getHours());
        minutes = Integer.parseInt(getMinutes());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(new FrameLayout.LayoutParams(
                (int) (context.getResources().getDimension(R.dimen.dp40)),
                (int) (context.getResources().getDimension(R.dimen.dp70))));
        lp.setMargins((int) (getScrollToTime(context).doubleValue()), 0, 0, 0);
        this.imgTimeIndicator.setLayoutParams(lp);
        mCurrentTimeView.setText(getCurrentDay());

        startHandler();
    }

    /**
     * Each rebuild calls this. The pending-callback check stops a second loop from starting while
     * one is already queued.
     */
    public void startHandler() {

        if (!taskHandler.hasCallbacks(periodicTask)) {
            periodicTask.run();
        }
    }

    /**
     * Because the handler is static, this also stops a loop started by another instance.
     */
    public void stopHandler() {
        taskHandler.removeCallbacks(periodicTask);
    }

    /**
     * Returns the channels to show. Normally it keeps each channel whose child list holds at least
     * one vid item. In the flattened case it returns only flattenMenu, and only if one of the
     * given entries is a vid item; otherwise it returns an empty list.
     */
    private ArrayList<Menu> getFinalChannelList(ArrayList<Menu> channels) {
        ArrayList<Menu> list = new ArrayList<>();
        if (channels != null && channels.size() != 0) {
            if (isFlattend) {
                boolean isVideophen = false;
                for (Menu menu : channels) {
                    Item item = (Item) menu;
                    if (item.getType().equalsIgnoreCase("vid")) {
                        isVideophen = true;
                        break;
                    }
                }
                if (isVideophen) {
                    list.add(flattenMenu);
                }
                return list;
            }
            for (int i = 0; i < channels.size(); i++) {
                ArrayList<Menu> tempList = AppFeedManager.getMenus(channels.get(i).getIdentifier());
                boolean isVideophen = false;
                if (!(AppUtils.isEmpty(tempList))) {
                    for (Menu menu : tempList) {
                        Item item = (Item) menu;
                        if (item.getType().equalsIgnoreCase("vid")) {
                            isVideophen = true;
                            break;
                        }
                    }
                }
                if (isVideophen) {
                    list.add(channels.get(i));
                }
            }
        }
        return list;
    }

    private String getHours() {
        return new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
    }

    /**
     * Today at local midnight, with hour, minute and second set to zero.
     */
    private Date getCurrentDate() {
        Date date = new Date();
        date.setHours(0);
        date.setSeconds(0);
        date.setMinutes(0);
        return date;
    }

    private String getMinutes() {
        return new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());
    }

    private String getSeconds() {
        return new SimpleDateFormat("ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Recomputes maximumTime first because addPrograms and getProgramListToShow read it. The whole
     * hours are also published in AppConstants.EPG_TIMELINE_HRS; for example, 172800 seconds gives
     * 48.
     */
    private void addTimeLine() {
        maximumTime = 0;
        maximumTime = getMaximumTimelineHour();
        AppConstants.EPG_TIMELINE_HRS = (int) (maximumTime / 3600);

        timelineLayout.removeAllViews();
        // Labels start at the current hour, each 500 px wide, which is the same scale getWidth
        // uses for program cells.
        ArrayList<String> timeLine = AppUtils.getTimeLine(Integer.parseInt(getHours()));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(500, (int) (context.getResources().getDimension(R.dimen.dp70)), Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LinearLayout linearLayout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.horizontal_item, null);

        for (int i = 0; i < timeLine.size(); i++) {
            TextView text = new TextView(context);
            text.setLayoutParams(layoutParams);
            text.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            text.setText(timeLine.get(i));
            text.setTextSize(16f);
            text.setTypeface(typeface);
            text.setBackground(context.getResources().getDrawable(R.drawable.img_timeline_bg));
            text.setTextColor(context.getResources().getColor(R.color.description_text));
            linearLayout.addView(text);
        }
        timelineLayout.addView(linearLayout);
    }

    /**
     * Redraws every channel's program row from the current hour onward. Each row's description
     * panel is placed right after it, so programLayout's children alternate between a row and a
     * panel.
     */
    private void addPrograms() {
        programLayout.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Epoch seconds at the start of the current hour, used as the timeline's left edge.
        int currentTime = getCurrentTime();
        final ArrayList<Menu> itemList = getFinalChannelList(channels);
        if (!(AppUtils.isEmpty(itemList)) && itemList.size() != 0) {
            for (int i = 0; i < itemList.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.horizontal_item, null);
                final RelativeLayout programDescription = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.epg_program_item_layout, null);
                final ArrayList<Menu> subMenuLists = AppFeedManager.getMenus(itemList.get(i).getIdentifier());
                if (!(AppUtils.isEmpty(subMenuLists))) {
                    ArrayList<Item> itemAfter = getProgramListToShow(subMenuLists);
                    long totalEpgTempDuration = 0;
                    for (int j = 0; j < itemAfter.size(); j++) {
                        final int xx = j;
                        final int yy = i;
                        long temp1;
                        // Clip the accumulated durations to the timeline length
                        if (totalEpgTempDuration >= maximumTime) {
                            // Example: maximumTime 86400, an accumulated 80000 and a next program
                            // of 10000 give a total of 90000, so this cell is cut to 6400. Every
                            // later program gets width 0.
                            temp1 = 0;
                        } else {
                            temp1 = AppUtils.getTimeInSeconds(String.valueOf(itemAfter.get(j).getEpgTempDuration()), true);
                            totalEpgTempDuration += temp1;
                            if (totalEpgTempDuration > maximumTime) {
                                temp1 = temp1 - (totalEpgTempDuration - maximumTime);
                            }
                        }
                        long temp2 = 0;
                        long startFrom = AppUtils.getTimeInSeconds(itemAfter.get(xx).getEpgStartTime(), false);
                        // Stored start and end seconds are what handelDescriptionUi later formats
                        // for the time line in the panel.
                        itemAfter.get(xx).setStartTime(startFrom);

                        // With no end time, the end is the start plus the clipped duration.
                        if (AppUtils.isEmpty(itemAfter.get(xx).getEpgEndTime())) {
                            long startTime = AppUtils.getTimeInSeconds(itemAfter.get(xx).getEpgStartTime(), false);
                            temp2 = startTime + temp1;
                        } else {
                            temp2 = AppUtils.getTimeInSeconds(itemAfter.get(xx).getEpgEndTime(), false);
                        }
                        long tempEpisodeDuration = temp2 - startFrom;
                        itemAfter.get(xx).setEndTime(temp2);
                        // Programs that ended before the current hour are not drawn; one still
                        // running at the hour start is drawn.
                        if (startFrom >= currentTime || temp2 >= currentTime) {
                            FrameLayout frameLayout = new FrameLayout(context);
                            frameLayout.setBackground(context.getResources().getDrawable(R.drawable.img_program_bg));

                            int compare = -1;
                            if (!(tempEpisodeDuration < temp1)) {
                                compare = tempEpisodeDuration == temp1 ? 0 : 1;
                            }
                            // The part that aired before the hour start is removed so the cell
                            // begins at the left edge. Example: a 60-minute program that started
                            // 20 minutes earlier keeps 2400 s, which is 333 px if
                            // AppConfig.EPG_HEADER_TIME were 60.
                            if (startFrom < currentTime) {
                                tempEpisodeDuration -= currentTime - startFrom;
                            }

                            double widthcell = getWidth(tempEpisodeDuration);
                            LinearLayout.LayoutParams itemparams = new LinearLayout.LayoutParams((int) Math.round(widthcell), (int) context.getResources().getDimension(R.dimen.row_height));
                            itemparams.gravity = Gravity.LEFT;
                            frameLayout.setLayoutParams(itemparams);

                            TextView text = new TextView(context);
                            text.setLayoutParams(layoutParams);
                            text.setEllipsize(TextUtils.TruncateAt.END);
                            text.setMaxLines(1);
                            text.setTypeface(typeface);
                            text.setPadding(10, 0, 10, 0);
                            text.setBackground(context.getResources().getDrawable(R.drawable.img_program_bg));
                            text.setGravity(Gravity.START | Gravity.CENTER);
                            text.setText(itemAfter.get(xx).getTitle());
                            text.setTextColor(context.getResources().getColor(R.color.white));
                            text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only vid items open a panel.
                                    if (!AppUtils.isEmpty(itemAfter.get(xx).getType()) && itemAfter.get(xx).getType().equalsIgnoreCase("vid")) {

                                        handelDescriptionUi(itemAfter.get(xx), programDescription, context);
                                        handleChannelLayoutSize(yy, context);
                                        // All panels are hidden before this one is shown; the
                                        // reverse order would hide the panel just opened.
                                        hideAllDescription();
                                        programDescription.setVisibility(View.VISIBLE);
                                    }

                                }
                            });

                            frameLayout.addView(text);
                            linearLayout.addView(frameLayout);
                        }

                    }
                    programLayout.addView(linearLayout);
                    programLayout.addView(programDescription);
                    // Reached only when the last channel's program list is non-empty. That is when
                    // mFinalProgramLayout is set and the indicator and timer start.
                    if (i == itemList.size() - 1) {
                        mFinalProgramLayout = programLayout;
                        handleViewAsPerCurrentTime(context, mFinalProgramLayout, imgTimeIndicator);
                    }
                }
            }
        }
    }

    /**
     * Gives the channel at index yy the expanded height so it lines up with its open description
     * panel, and resets every other row to the normal height.
     */
    private void handleChannelLayoutSize(int yy, Context context) {
        int itemCount = mFinalChannelLayou.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View view = mFinalChannelLayou.getChildAt(i);
            if (i == yy) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.expanded_row_height));
                lp.gravity = Gravity.CENTER;
                view.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.row_height));
                lp.gravity = Gravity.CENTER;
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Hides every child of the program container whose id is program_description_layout, leaving
     * the rows visible.
     */
    private void hideAllDescription() {
        int childCount = mFinalProgramLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mFinalProgramLayout.getChildAt(i) ;
            if (view.getId() == R.id.program_description_layout) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills a channel's panel with title, start-end time, HTML summary and image. It then aligns
     * the panel with the current horizontal scroll from EpgLayoutFragment.scrolX.
     */
    private void handelDescriptionUi(Item item, RelativeLayout programDescription, Context context) {
        mProgramDescription = programDescription;
        TextView tvProgramTitle = (TextView) programDescription.findViewById(R.id.tv_program_title);
        TextView tvProgramTime = (TextView) programDescription.findViewById(R.id.tv_program_time);
        TextView tvProgramDescription = (TextView) programDescription.findViewById(R.id.tv_program_desc);
        MazCardView imgProgram = (MazCardView) programDescription.findViewById(R.id.img_program);
        ViewGroup.LayoutParams lp = imgProgram.getLayoutParams();
        PointF pointF = getImageDimen(false);
        lp.width = (int) AppUtils.dipToPixels(context, pointF.x);
        lp.height = (int) AppUtils.dipToPixels(context, pointF.y);
        imgProgram.setLayoutParams(lp);
        String endTimeInDate = getTime(item.getEndTime());
        // An end exactly at midnight reads as 24:00, so an evening program shows, for example,
        // 23:00-24:00 rather than 23:00-00:00.
        endTimeInDate = endTimeInDate.equals("00:00") ? "24:00" : endTimeInDate;
        tvProgramTime.setText(getTime(item.getStartTime()) + "-" + endTimeInDate);
        if (!(AppUtils.isEmpty(item.getSummary()))) {
            String html = item.getSummary();
            Spanned htmlSpan;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlSpan = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                htmlSpan = Html.fromHtml(html);
            }
            tvProgramDescription.setEllipsize(TextUtils.TruncateAt.END);
            tvProgramDescription.setText(htmlSpan);
        } else {
            tvProgramDescription.setText("");
        }
        tvProgramTitle.setText(item.getTitle());
        tvProgramTitle.setTypeface(FontManger.getTypeface(FontManger.getPrimaryFontName(context)));
        tvProgramTime.setTypeface(typeface);
        programDescription.setBackground(context.getResources().getDrawable(R.drawable.img_preview_bg));
        // The image shows only for vid items with an image. An item of another non-empty type
        // keeps the image's previous visibility.
        if (!(AppUtils.isEmpty(item)) && !(AppUtils.isEmpty(item.getImage())) && item.getType().equalsIgnoreCase("vid")) {
            imgProgram.setData((Menu) item, pointF);
            imgProgram.setVisibility(View.VISIBLE);
        } else if (AppUtils.isEmpty(item.getType()) || item.getType().equalsIgnoreCase("vid")) {
            imgProgram.setVisibility(View.GONE);
        }
        int scrollToTime = EpgLayoutFragment.scrolX;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
                (int) (context.getResources().getDimension(R.dimen.dp468)),
                (int) (context.getResources().getDimension(R.dimen.dp142))));
        layoutParams.setMargins(scrollToTime, 0, 0, 0);
        mProgramDescription.setLayoutParams(layoutParams);

        // Line height is known only after layout, so the line limit is set in a one-shot listener
        // that removes itself after the first pass. A line height of 65 px or more allows 1 line;
        // anything smaller allows 3.
        tvProgramDescription.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineHeight = tvProgramDescription.getLineHeight();
                if (lineHeight >= 65) {
                    tvProgramDescription.setMaxLines(1);
                } else {
                    tvProgramDescription.setMaxLines(3);
                }
                tvProgramDescription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Seconds to pixels, at 500 px per AppConfig.EPG_HEADER_TIME minutes. Example: 1800 s with a
     * value of 30 gives 500 * 1800 / 1800 = 500 px.
     */
    private double getWidth(float value) {
        float i = 500f;
        return (double) (i * value) / (AppConfig.EPG_HEADER_TIME * 60);
    }

    /**
     * If AppUtils.isFlatteningCase holds, the channel entries are treated as programs themselves.
     * Otherwise the furthest end time is folded across the programs of every shown channel.
     * isFlattend is cleared before getFinalChannelList runs, so that call uses the per-channel
     * filter.
     */
    private long getMaximumTimelineHour() {
        long max = 0;
        if (AppUtils.isFlatteningCase(channels)) {
            isFlattend = true;
            return getMaximumTimeLineFlatten(channels, max);
        }
        isFlattend = false;
        final ArrayList<Menu> channelList = getFinalChannelList(channels);
        if (!(AppUtils.isEmpty(channelList)) && channelList.size() != 0) {
            for (int i = 0; i < channelList.size(); i++) {
                Menu subMenu = channelList.get(i);
                if (subMenu instanceof Menu) {
                    ArrayList<Menu> subMenuLists = AppFeedManager.getMenus(channelList.get(i).getIdentifier());
                    if (subMenuLists != null && subMenuLists.size() != 0) {
                        max = getMaximumTimeLineFlatten(subMenuLists, max);
                    }
                }
            }
        }
        return max;
    }

    /**
     * Epoch seconds for the start of the current local hour, returned as int.
     */
    private int getCurrentTime() {
        int hour = Integer.parseInt(getHours());
        Date date = new Date();
        date.setHours(hour);
        date.setMinutes(0);
        date.setSeconds(0);
        long millis = date.getTime() / 1000;
        return (int) millis;
    }

    // Builds the list of programs for a channel, merging entries of the same EPG id
    // and filling gaps with "no program data" placeholders.
    private ArrayList<Item> getProgramListToShow(ArrayList<Menu> subMenuLists) {
        ArrayList<Item> itemList = new ArrayList<>();
        Item lastEpisode = null;
        // Starts at now and is used to spot a first program that begins in the future.
        long timeNow = System.currentTimeMillis() / 1000;
        boolean isFirstDataMissing = false;
        long startCompairedTime;
        long endComparedTime;
        long currentEndTime = 0;
        long mergedDuration = 0;
        for (Menu s : subMenuLists) {
            Item item = (Item) s;
            // An entry counts only if it has a start time plus an end time or a duration; anything
            // else is checked only for end-of-list padding.
            if (item.getEpgStartTime() != null && ((item.getEpgEndTime() != null) || (item.getDuration() != null))) {
                if (lastEpisode != null) {
                    // Reference point for gaps: the previous kept entry's end, or the start of the
                    // current hour for the first entry.
                    endComparedTime = getEndTime(lastEpisode);
                } else {
                    Date date = getCurrentDate();
                    date.setHours(Integer.parseInt(getHours()));
                    endComparedTime = date.getTime() / 1000;
                }
                startCompairedTime = getStartTime(item);
                currentEndTime = getEndTime(item);
                // The first future program with a space-formatted start gets a placeholder from
                // the current hour start up to it. That placeholder does not become lastEpisode.
                if (startCompairedTime > timeNow && item.getEpgStartTime().contains(" ") && !isFirstDataMissing) {
                    Date date = getCurrentDate();
                    date.setHours(Integer.parseInt(getHours()));
                    long tempStartTime = date.getTime() / 1000;
                    Item no_data_item = getNoItemDate(startCompairedTime - tempStartTime, String.valueOf(date), item.getEpgStartTime());
                    itemList.add(no_data_item);
                    timeNow = currentEndTime;

                    isFirstDataMissing = true;
                } else if (endComparedTime < startCompairedTime) {
                    String endTime;
                    if (lastEpisode != null) {
                        endTime = lastEpisode.getEpgEndTime(); // >> This is end time
                    } else {
                        Date date = getCurrentDate();
                        date.setHours(Integer.parseInt(getHours()));
                        endTime = String.valueOf(date);
                    }
                    lastEpisode = getNoItemDate(startCompairedTime - endComparedTime, endTime, item.getEpgStartTime());
                    itemList.add(lastEpisode);
                }
                // Consecutive entries with the same non-zero EPG id are folded into the previous
                // entry: following parts' durations add up in mergedDuration, and the EPG name,
                // when present, replaces the title.
                if (lastEpisode != null && lastEpisode.getEpgId() == item.getEpgId() && lastEpisode.getEpgId() != 0) {
                    if ((lastEpisode != null && lastEpisode.getEpgId() != 0) && (lastEpisode.getEpgId() == item.getEpgId())) {
                        mergedDuration += AppUtils.getTimeInSeconds(item.getDuration(), true);
                        lastEpisode.setEpgTempDuration(mergedDuration);
                        if (!AppUtils.isEmpty(lastEpisode.getEpgName())) {
                            lastEpisode.setTitle(lastEpisode.getEpgName());
                        }

                        if (AppUtils.isEmpty(lastEpisode.getEpgEndTime()) && !(AppUtils.isEmpty(lastEpisode.getDuration()))) {
                            long time = AppUtils.getTimeInSeconds(lastEpisode.getEpgStartTime(), false);
                            lastEpisode.setEpgEndTime(String.valueOf(AppUtils.getTimeInSeconds(String.valueOf(time + AppUtils.getTimeInSeconds(String.valueOf(lastEpisode.getEpgTempDuration()), true)), false)));
                        } else {
                            lastEpisode.setEpgEndTime(item.getEpgEndTime());
                            lastEpisode.setDuration(String.valueOf(mergedDuration));
                        }
                        if (!AppUtils.isEmpty(lastEpisode.getEpgEndTime()) || (!(AppUtils.isEmpty(lastEpisode.getDuration())) && !AppUtils.isEmpty(lastEpisode.getEpgStartTime()))) {
                            // Overwrites the last list slot with the merged entry so the merged
                            // parts appear as one cell.
                            itemList.set(itemList.size() - 1, lastEpisode);
                        }
                    }
                } else {
                    // A new program seeds its own duration and, if its end time is missing, gets
                    // an end computed from start plus duration.
                    item.setEpgTempDuration(AppUtils.getTimeInSeconds(item.getDuration(), true));
                    if (AppUtils.isEmpty(item.getEpgEndTime()) && !(AppUtils.isEmpty(item.getDuration()))) {
                        long time = AppUtils.getTimeInSeconds(item.getEpgStartTime(), false);
                        item.setEpgEndTime(String.valueOf(AppUtils.getTimeInSeconds(String.valueOf(time + AppUtils.getTimeInSeconds(item.getDuration(), true)), false)));
                    }
                    // An entry with neither an end time nor a start and duration is left out of
                    // the list, yet still becomes lastEpisode.
                    if (AppUtils.isEmpty(item.getEpgEndTime()) && (AppUtils.isEmpty(item.getDuration()) || AppUtils.isEmpty(item.getEpgStartTime()))) {
                    } else {
                        itemList.add(item);
                    }
                    lastEpisode = item;
                    mergedDuration = 0;
                }
                if (subMenuLists.indexOf(s) == subMenuLists.size() - 1) {
                    long lastItemEndTime = getEndTime(item);
                    if (lastEpisode != null && lastEpisode.getEpgId() == item.getEpgId() && item.getEpgId() != 0) {
                        lastItemEndTime = AppUtils.getTimeInSeconds(itemList.get(itemList.size() - 1).getEpgEndTime(), false);
                    }
                    Date dateNow = getCurrentDate();
                    long days = dateNow.getTime() / 1000;
                    // Padding never starts before today's midnight. Example: midnight M,
                    // maximumTime 86400 and a last end of M + 72000 give a 14400 s placeholder up
                    // to M + 86400.
                    lastItemEndTime = lastItemEndTime < days ? days : lastItemEndTime;
                    days = days + maximumTime;
                    if (days > lastItemEndTime) {
                        Item no_data_item = getNoItemDate(days - lastItemEndTime, String.valueOf(lastItemEndTime), String.valueOf(days));
                        itemList.add(no_data_item);
                    }
                }

            } else {
                // Last Missing program
                if (subMenuLists.indexOf(s) == subMenuLists.size() - 1) {
                    long lastItemEndTime = getEndTime(item);
                    Date dateNow = getCurrentDate();
                    long days = dateNow.getTime() / 1000;
                    days = days + maximumTime;
                    // If nothing was kept, the filler spans the whole timeline from midnight.
                    lastItemEndTime = itemList.size() == 0 ? (dateNow.getTime() / 1000) : lastItemEndTime;
                    if (days > lastItemEndTime) {
                        Item no_data_item = getNoItemDate(days - lastItemEndTime, String.valueOf(lastItemEndTime), String.valueOf(days));
                        itemList.add(no_data_item);
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * A value with no space or colon is read as epoch seconds; anything else is parsed as a date
     * string.
     */
    private long getStartTime(Item item) {
        if (!item.getEpgStartTime().contains(" ") && !item.getEpgStartTime().contains(":")) {
            return Long.parseLong(item.getEpgStartTime());
        }
        return AppUtils.convertDate(item.getEpgStartTime()).getTime() / 1000;
    }

    private long getEndTime(Item item) {
        if (item.getEpgEndTime() != null && !item.getEpgEndTime().contains(" ") && !item.getEpgEndTime().contains(":")) {
            return Long.parseLong(item.getEpgEndTime());
        }
        return AppUtils.convertDate(item.getEpgEndTime()).getTime() / 1000;
    }

    /**
     * Builds a "no program data" filler. temp seconds serve as both its cell duration and its
     * duration string, and the start and end strings are stored exactly as given.
     */
    private Item getNoItemDate(long temp, String startTime, String endTime) {
        Item no_data_item = new Item();
        no_data_item.setTitle(context.getResources().getString(R.string.no_program_data_available));
        no_data_item.setEpgStartTime(startTime);
        no_data_item.setEpgEndTime(endTime);
        no_data_item.setEpgTempDuration(temp);
        no_data_item.setSummary("");
        no_data_item.setContentUrl("");
        no_data_item.setDuration(String.valueOf(temp));
        return no_data_item;
    }

    private long getPlayTime(long seconds) {
        return seconds * 1000;
    }

    /**
     * Returns width and height in dp as a PointF, landscape or portrait depending on the flag.
     */
    private PointF getImageDimen(Boolean isLandscape) {
        PointF target = new PointF();
        if (isLandscape) {
            target.x = LANDSCAPE_WIDTH;
            target.y = LANDSCAPE_HEIGHT;
        } else {
            target.x = PORTRAIT_WIDTH;
            target.y = PORTRAIT_HEIGHT;
        }
        return target;
    }
}
