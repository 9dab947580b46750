/*
 * Only the completion listener moves on to the exams; leaving by the back label finishes without
 * opening the exam list.
 */
package com.nordefen.pinsen.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nordefen.pinsen.R;

/**
 * Plays the course video "url"; when it ends, the course's exams (KsListActivity) open with "id",
 * "status" and "level", and this screen closes.
 */
public class VideoPlayActivity extends BaseActivity {
	VideoView videoview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("title"));
		videoview = (VideoView) findViewById(R.id.videoview);
		// The MediaController gives the user play, pause and seek controls over the VideoView.
		videoview.setMediaController(new MediaController(this));
		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reads the three extras from this screen's intent at completion time and passes
				// them on unchanged.
				startActivity(new Intent(VideoPlayActivity.this, KsListActivity.class)
						.putExtra("id", getIntent().getStringExtra("id"))
						.putExtra("status", getIntent().getStringExtra("status"))
						.putExtra("level", getIntent().getStringExtra("level")));
				// Finishing after startActivity takes the player off the back stack, so leaving
				// the exams does not return to the video.
				finish();
			}
		});
		videoview.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// start can be called right after setVideoURI; VideoView begins playing once the source is
		// prepared.
		videoview.start();
	}
}
