/*
 * Plays the video whose path arrives in the "videoFull" extra, after applying the theme stored in
 * "mPrefs". The path is parsed into a URI for a VideoView paired with a MediaController. Playback
 * starts once the player reports it is prepared, and the activity closes itself when playback
 * completes.
 */
package com.PelvaVex.forWhatsapp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.statussaver.ayo.R;

public class appsvilast_mainVdeoPlayer extends AppCompatActivity {

	MediaController mediaController;
	 Context context;
	 VideoView videoView;
	 SharedPreferences themePrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This request comes before super.onCreate and setContentView, because window features
		// must be requested before any content is added.
		supportRequestWindowFeature(9);

		super.onCreate(savedInstanceState);


		themePrefs = getSharedPreferences("mPrefs", MODE_PRIVATE);
		String selectedTheme = themePrefs.getString("selected_theme", "Default");
		// Cargar el tema seleccionado
		switch (selectedTheme) {
			case "Default":
			default:
				getTheme().applyStyle(R.style.AppTheme, true);
				break;
			case "Purple":
				getTheme().applyStyle(R.style.AppTheme_PURPLE, true);
				break;
			case "Orange":
				getTheme().applyStyle(R.style.AppTheme_ORANGE, true);
				break;
			case "Yellow":
				getTheme().applyStyle(R.style.AppTheme_YELLOW, true);
				break;
			case "Pink":
				getTheme().applyStyle(R.style.AppTheme_PINK, true);
				break;
			case "Red":
				getTheme().applyStyle(R.style.AppTheme_RED, true);
				break;
			case "Blue":
				getTheme().applyStyle(R.style.AppTheme_BLUE, true);
				break;
			case "Green":
				getTheme().applyStyle(R.style.AppTheme_GREEN, true);
				break;
			case "Grey":
				getTheme().applyStyle(R.style.AppTheme_GREY, true);
				break;
			case "Black":
				getTheme().applyStyle(R.style.AppTheme_BLACK, true);
				break;
		}
		setContentView(R.layout.appsvilat_video_start_activity_);
		this.context = this;
		videoView = findViewById(R.id.play_video);
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The extra is the path set by the thumbnail screen's PlayActivity, and it is used
		// unchanged as the video URI.
		String url = getIntent().getStringExtra("videoFull");
		Uri uri = Uri.parse(url);
		videoView.setVideoURI(uri);
		mediaController = new MediaController(context);
		// The controller is anchored to the VideoView for placement and bound to it as the media
		// player, so its play, pause and seek controls drive this view.
		mediaController.setAnchorView(videoView);
		mediaController.setMediaPlayer(videoView);
		videoView.setMediaController(mediaController);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			  @Override
			  public void onPrepared(MediaPlayer mp) {
			    // Playback begins only after preparation completes; the size-change listener
			    // attached next takes no action.
			    videoView.start();
			    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                  }
        });
			  }
			});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Finishing on completion returns the user to the screen that started playback.
				finish();			
				}
			});


		}
 
}
