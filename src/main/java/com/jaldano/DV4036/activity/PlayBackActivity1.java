/*
 * Plays back a video whose path arrives in the launching intent's "playPath" extra, with the
 * player hosted in a PlayBackFragment1 and driven by the on-screen controls. onCreate reads the
 * path and builds the views. onResume gives the fragment the path and a PlayerControlListener,
 * then starts it. That listener feeds duration and position back into the seek bar and time
 * labels, and finishes the activity when playback ends. An expandable selector picks a video type,
 * a direction toggle calls the fragment's transView, and the pause button pauses or replays
 * depending on the fragment's isPlaying.
 */
package com.jaldano.DV4036.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.libs.util.LogUtil;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.base.BaseActivity;
import com.jaldano.DV4036.fragment.PlayBackFragment1;
import com.jaldano.DV4036.util.FormatTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayBackActivity1 extends BaseActivity {

    private ExpandableSelector expandableSelector;
    /**
     * The one player fragment; every control here forwards to it, so it is created before any
     * listener is attached.
     */
    private PlayBackFragment1 liveVideoFragment;
    private ImageView player_pause_btn;
    private ImageView backImage;
    private ImageView transDirectionImage;
    private TextView videoTimeCount;
    private TextView videoPlayTime;
    private SeekBar videoSeekBar;
    /**
     * Set from the "playPath" extra in onCreate and passed to the fragment on each resume.
     */
    private String videoUrl = "";
    private List<ExpandableItem> expandableItems = new ArrayList<>();
    /**
     * Starts true; each toggle sets the icon to trans_down when true or trans_up when false, then
     * flips the flag.
     */
    private boolean isTransUp = true;

    // Entry 0 is the selector's collapsed button icon; entries 1.. map to video types (index - 1)
    private static final int VIDEO_MODEL_RESOURCEID[] = {
            R.mipmap.video_model6,
            R.mipmap.video_model1,
            R.mipmap.video_model2,
            R.mipmap.video_model3,
            R.mipmap.video_model4,
            R.mipmap.video_model5,
            R.mipmap.video_model6,
            R.mipmap.video_model7,
            R.mipmap.video_model8,
            R.mipmap.video_model9,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back2);
        context = this;
        resources = getResources();
        videoUrl = getIntent().getExtras().getString("playPath");
        videoUrl.split("/");
        findViews();
    }

    private void findViews() {
        // The fragment is created and placed into videoContainer first, so liveVideoFragment
        // exists for the listeners wired below; commit schedules the transaction rather than
        // running it immediately.
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        liveVideoFragment = new PlayBackFragment1();
        transaction.replace(R.id.videoContainer, liveVideoFragment);
        transaction.commit();
        expandableSelector = (ExpandableSelector) findViewById(R.id.expandableSelector);
        videoTimeCount = (TextView) findViewById(R.id.video_time_count);
        videoPlayTime = (TextView) findViewById(R.id.video_play_time);
        videoSeekBar = (SeekBar) findViewById(R.id.video_seek_bar);
        player_pause_btn = (ImageView) findViewById(R.id.player_pause_btn);
        backImage = (ImageView) findViewById(R.id.backImageView);
        transDirectionImage = (ImageView) findViewById(R.id.transDirectionImage);

        backImage.setOnClickListener(clickListener);
        transDirectionImage.setOnClickListener(clickListener);
        player_pause_btn.setOnClickListener(clickListener);

        // One selector item is added per array entry, so the selector holds ten items, with item 0
        // as the collapsed button.
        for (int i = 0; i < VIDEO_MODEL_RESOURCEID.length; i++) {
            ExpandableItem item = new ExpandableItem();
            item.setResourceId(VIDEO_MODEL_RESOURCEID[i]);
            expandableItems.add(item);
        }
        expandableSelector.showExpandableItems(expandableItems);

        expandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
            @Override
            public void onExpandableItemClickListener(int i, View v) {
                // Any click, including one on item 0, collapses an expanded selector.
                if (expandableSelector.isExpanded()) {
                    expandableSelector.collapse();
                }
                // Item 0 selects nothing; for another item, such as i = 3, the button icon becomes
                // VIDEO_MODEL_RESOURCEID[3] and the fragment gets video type 2.
                if (i != 0) {
                    updateIconsFirstButtonResource(VIDEO_MODEL_RESOURCEID[i]);
                    LogUtil.error("ExpandableItem---------->>>" + i);
                    liveVideoFragment.setVideoType(i - 1);
                }
            }
        });
        // The seek bar uses the fragment's own listener, so dragging is handled by the fragment,
        // not here.
        videoSeekBar.setOnSeekBarChangeListener(liveVideoFragment.changeListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backImageView:
                    onBackPressed();
                    break;
                case R.id.transDirectionImage:
                    // The icon and the flag change together before transView is called, so the
                    // arrow always matches the flag.
                    if (isTransUp) {
                        transDirectionImage.setImageResource(R.mipmap.trans_down);
                        isTransUp = false;
                    } else {
                        transDirectionImage.setImageResource(R.mipmap.trans_up);
                        isTransUp = true;
                    }
                    liveVideoFragment.transView();
                    break;
                case R.id.player_pause_btn:
                    changePlayerState();
                    break;
                case R.id.liveBackImage:
                    finishActivity();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // playLiveView runs on every resume, so the path, listener and start call are applied
        // again each time the activity comes back to the foreground.
        playLiveView();
    }

    /**
     * Replaces the selector's first item with a new item carrying the chosen icon, so the
     * collapsed button shows the current type.
     */
    private void updateIconsFirstButtonResource(int selectId) {
        ExpandableItem arrowUpExpandableItem = new ExpandableItem();
        arrowUpExpandableItem.setResourceId(selectId);
        expandableSelector.updateExpandableItem(0, arrowUpExpandableItem);
    }

    /**
     * The fragment's isPlaying decides the action, and the button background then shows what the
     * next tap will do: play after a pause, pause after a replay.
     */
    private void changePlayerState() {
        if (liveVideoFragment.isPlaying()) {
            liveVideoFragment.pausePlayer();
            player_pause_btn.setBackgroundResource(R.drawable.mediacontroller_play_button);
        } else {
            liveVideoFragment.rePlayPlayer();
            player_pause_btn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
    }

    private void showLoadingDialog(int stringResourceId) {
        loadingDialog.setShowText(resources.getString(stringResourceId));
        loadingDialog.show();

    }

    private void disMissDialog() {
        loadingDialog.dismiss();
    }

    /**
     * The path is set before the listener and start(), and the button is then set to the pause
     * image, so after start it offers pausing.
     */
    private void playLiveView() {
        liveVideoFragment.setVideoPath(videoUrl);
        liveVideoFragment.setPlayerControlListener(new PlayBackFragment1.PlayerControlListener() {
            @Override
            public void setTimeLenth(int timeLenth) {
                // setTimeLenth receives seconds, but the seek bar works in milliseconds; for
                // example, a 90-second video shows secToTime(90) and gets a maximum of 90000.
                String timeString = FormatTimeUtil.secToTime(timeLenth);
                LogUtil.error("timeString===" + timeString);
                videoTimeCount.setText(timeString);
                videoSeekBar.setMax(timeLenth * 1000);
            }

            @Override
            public void setCurrentTime(int currentTime) {
                // currentTime is in milliseconds, matching the seek bar's scale; for example,
                // 45000 sets the progress to 45000 and the label to secToTime(45).
                videoSeekBar.setProgress(currentTime);
                videoPlayTime.setText(FormatTimeUtil.secToTime(currentTime / 1000));
            }

            @Override
            public void setPlayerFinish() {
                // The end of playback closes the activity.
                finishActivity();
            }
        });
        liveVideoFragment.start();
        player_pause_btn.setBackgroundResource(R.drawable.mediacontroller_pause_button);
    }

}
