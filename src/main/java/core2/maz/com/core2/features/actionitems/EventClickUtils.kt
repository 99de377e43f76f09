/*
 * Routes a click or deep-link event, passed in as an Intent and its extras, to whichever fragments
 * in a list are visible at the moment. handleClickEvents reads the shared values once. Then, for
 * each non-null fragment whose userVisibleHint is true, it looks up a numeric type through
 * ThemeUtils.getFragmentType and picks a private handler by the event string. Each handler
 * switches on that number, casts the fragment to the class tied to it and calls the matching
 * method. A type number that a handler does not list, or an event string that is not listed, does
 * nothing.
 */
package core2.maz.com.core2.features.actionitems

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment
import core2.maz.com.core2.ui.themes.grid.GridFragment
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment
import core2.maz.com.core2.ui.themes.modular.ModularFragment
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils

// Fragment types are the values returned by ThemeUtils.getFragmentType.
object EventClickUtils {

    /**
     * Passes an article-not-found event, with both the content URL and the identifier, to the
     * fragment's articleDoesNotExistOpenContentUrl. Only types 2, 1, 3, 4, 5 and 7 are handled;
     * types such as 6, 8 or 11 are ignored. Each cast relies on the number coming from
     * getFragmentType for this same fragment, because a class that does not match the number
     * throws ClassCastException.
     */
    private fun handleArticleNotExistType(
        identifier: String?,
        deepLinkContentUrl: String?,
        frag: Fragment,
        fragmentType: Int
    ) {
        when (fragmentType) {
            2 -> (frag as ModularFragment).articleDoesNotExistOpenContentUrl(
                deepLinkContentUrl,
                identifier
            )
            1 -> (frag as RecyclerFragment).articleDoesNotExistOpenContentUrl(
                deepLinkContentUrl,
                identifier
            )
            3 -> {
                (frag as DetailViewItemFreagment).also {
                    it.articleDoesNotExistOpenContentUrl(
                        deepLinkContentUrl,
                        identifier
                    )
                }
            }
            4 -> {
                (frag as CarouselItemFragment).also {
                    it.articleDoesNotExistOpenContentUrl(
                        deepLinkContentUrl,
                        identifier
                    )
                }
            }
            5 -> {
                (frag as PodCastFragment).also {
                    it.articleDoesNotExistOpenContentUrl(
                        deepLinkContentUrl,
                        identifier
                    )
                }
            }
            7 -> {
                (frag as GridFragment).also {
                    it.articleDoesNotExistOpenContentUrl(
                        deepLinkContentUrl,
                        identifier
                    )
                }
            }
        }


    }

    /**
     * Audio clicks are passed on only for types 5 and 6, each with the position and identifier
     * unchanged.
     */
    private fun handleAudioClickEventType(
        position: Int,
        identifier: String?,
        frag: Fragment,
        fragmentType: Int
    ) {
        when (fragmentType) {
            5 -> {
                (frag as PodCastFragment).onAudioClickMenuItem(position, identifier)
            }
            6 -> {
                (frag as PodCastDetailFragment).onAudioClickMenuItem(position, identifier)
            }

        }
    }

    /**
     * Handles the plain deep-link event. Only types 3 and 4 react, and both send it to
     * onDeepLinkForHPub, the same method that handleDeepLinkHpubType calls.
     */
    private fun handleDeepLinkEventType(
        deepLinkContentUrl: String?,
        frag: Fragment,
        fragmentType: Int
    ) {
        when (fragmentType) {
            3 -> (frag as DetailViewItemFreagment)
                .onDeepLinkForHPub(deepLinkContentUrl)
            4 -> (frag as CarouselItemFragment)
                .onDeepLinkForHPub(deepLinkContentUrl)

        }


    }

    /**
     * Sends the hpub deep-link event to types 1, 4 and 5. Type 4 is reached by both deep-link
     * event strings and behaves the same for each. Type 3 answers only the plain event, and types
     * 1 and 5 answer only this one.
     */
    private fun handleDeepLinkHpubType(
        deepLinkContentUrl: String?,
        frag: Fragment,
        fragmentType: Int
    ) {
        when (fragmentType) {
            1 -> (frag as RecyclerFragment)
                .onDeepLinkForHPub(deepLinkContentUrl)
            4 -> (frag as CarouselItemFragment)
                .onDeepLinkForHPub(deepLinkContentUrl)
            5 -> (frag as PodCastFragment)
                .onDeepLinkForHPub(deepLinkContentUrl)
        }


    }

    /**
     * The argument order changes here: onDeepLinkTypeForOther takes the identifier before the
     * position, unlike the click and save handlers.
     */
    private fun handleDeepLinkOtherType(
        position: Int,
        identifier: String?,
        frag: Fragment,
        fragmentType: Int
    ) {
        when (fragmentType) {
            1 -> (frag as RecyclerFragment)
                .onDeepLinkTypeForOther(identifier, position)
            3 -> (frag as DetailViewItemFreagment)
                .onDeepLinkTypeForOther(identifier, position)
            4 -> (frag as CarouselItemFragment)
                .onDeepLinkTypeForOther(identifier, position)
            5 -> (frag as PodCastFragment)
                .onDeepLinkTypeForOther(identifier, position)
        }

    }

    /**
     * Row clicks cover the widest set of types, though type 10 is not among them. Types 8 and 9
     * also receive the activity. Type 5 always gets false for isFromInterstitial. For example, a
     * row_click with isFromInterstitial true on a type-5 fragment still calls
     * onClickMenuItem(position, identifier, false).
     */
    private fun handleRowClickedEvent(
        activity: MainActivity,
        position: Int,
        identifier: String?,
        frag: Fragment,
        fragmentType: Int,
        isFromInterstitial: Boolean,
    ) {
        when (fragmentType) {
            2 -> (frag as ModularFragment)
                .onClickMenuItem(position, identifier, isFromInterstitial)
            1 -> (frag as RecyclerFragment)
                .onClickMenuItem(position, identifier, isFromInterstitial)
            3 -> (frag as DetailViewItemFreagment)
                .onClickMenuItem(position, identifier, isFromInterstitial)
            4 -> (frag as CarouselItemFragment)
                .onClickMenuItem(position, identifier, isFromInterstitial)
            5 -> (frag as PodCastFragment)
                .onClickMenuItem(position, identifier, false)
            7 -> (frag as GridFragment)
                .onClickMenuItem(position, identifier, isFromInterstitial)
            8 -> (frag as DetailViewFragment)
                .onClickMenuItem(activity, position, identifier, isFromInterstitial)
            9 -> (frag as CarouselFragment)
                .onClickMenuItem(activity, position, identifier, isFromInterstitial)

            // Type 11 is the only case that resolves the item itself, by passing the identifier to
            // AppFeedManager.getItem, and then calls onRowClickedEvent with that item instead of
            // the raw identifier.
            11 -> (frag as ImageChooserFragment)
                .apply {
                    onRowClickedEvent(
                        AppFeedManager.getItem(identifier),
                        position,
                        isFromInterstitial
                    )
                }
        }

    }

    /**
     * Save clicks carry the extra isSkipPressed flag. Types 1, 3, 4, 5, 6, 8, 9 and 10 respond,
     * while 2, 7 and 11 do not. Type 10 is reached only through this event.
     */
    private fun handleSaveClickedEvent(
        position: Int,
        identifier: String?,
        isSkipPressed: Boolean,
        frag: Fragment,
        fragmentType: Int
    ) {
        when (fragmentType) {
            1 -> {
                (frag as RecyclerFragment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
            3 -> {
                (frag as DetailViewItemFreagment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
            4 -> {
                (frag as CarouselItemFragment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
            5 -> {
                (frag as PodCastFragment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
            6 -> {
                (frag as PodCastDetailFragment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
            8 -> {
                (frag as DetailViewFragment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
            9 -> {
                (frag as CarouselFragment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
            10 -> {
                (frag as InterstitialFragment)
                    .onSaveMenuItemClick(position, identifier, isSkipPressed)
            }
        }

    }

    /**
     * Entry point for every event string. The four values are read before the loop, so every
     * matching fragment receives the same ones. If the "position" key is absent it reads as 0, and
     * absent string keys read as null. The handlers pass these values on without checking them.
     */
    fun handleClickEvents(
        activity: MainActivity,
        data: Intent,
        extras: Bundle,
        listFragment: List<Fragment?>,
        eventType: String,
        isFromInterstitial: Boolean
    ) {
        val position = extras.getInt("position")
        val identifier = extras.getString("identifier")
        val deepLinkContentUrl = extras.getString("deep_link_content_url")
        // Read from the Intent's own extras with a default of false, unlike the other three
        // values, which come from the supplied Bundle.
        val isSkipPressed = data.getBooleanExtra("is_skipped_pressed", false)

        // Every entry in the list is checked, so when more than one fragment has userVisibleHint
        // true, each of them receives the event in list order. Null entries and fragments that are
        // not visible are skipped.
        listFragment.forEach {
            val frag = it
            if (frag != null && frag.userVisibleHint) {
                // Computed once per fragment and passed to whichever handler the event string
                // selects.
                val fragmentType = ThemeUtils.getFragmentType(frag)
                // Event names must match exactly. An unknown name leaves the fragment untouched,
                // with no error.
                when (eventType) {
                    "articleNotExistEvent" -> {
                        handleArticleNotExistType(
                            identifier,
                            deepLinkContentUrl,
                            frag,
                            fragmentType
                        )
                    }
                    "shave_click" -> {
                        handleSaveClickedEvent(
                            position,
                            identifier,
                            isSkipPressed,
                            frag,
                            fragmentType
                        )
                    }
                    "deep_link_event_for_hpub_type" -> {
                        handleDeepLinkHpubType(
                            deepLinkContentUrl,
                            frag,
                            fragmentType
                        )
                    }
                    "deep_link_other_event_type" -> {
                        handleDeepLinkOtherType(position, identifier, frag, fragmentType)
                    }
                    "row_click" -> {
                        handleRowClickedEvent(
                            activity,
                            position,
                            identifier,
                            frag,
                            fragmentType,
                            isFromInterstitial,
                           )
                    }
                    "deep_link_event_type" -> {
                        handleDeepLinkEventType(deepLinkContentUrl, frag, fragmentType)
                    }
                    "audio_click" -> {
                        handleAudioClickEventType(position, identifier, frag, fragmentType)
                    }
                }
            }

        }
    }

}
