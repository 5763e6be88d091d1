/*
 * Shows the options screen, where each button either opens another screen, flips a stored
 * preference or raises a confirmation dialog. onCreate wires every listener and hides the mode
 * button unless the game type is pro mode. onResume then reads the sound, classic-mode and
 * high-score preferences back into the labels and score view, so values changed elsewhere show on
 * return. The reset and mode-change dialogs both set the isResetNeeded preference and close the
 * screen, while the home and done items simply close it.
 */
package com.allefen.locknroll.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.MarketUtil;
import com.allefen.locknroll.activity.support.PlayGameViews;
import com.allefen.locknroll.view.ScoreView;

import it.park.app.activity.support.flurry.FlurryTracked;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.DialogUtil;
import name.belvilia.andutil.util.MemoryUtil;
import name.belvilia.andutil.util.ViewUtil;

public class ShowOptions extends DelegatingActivity {

	/**
	 * Opened with ACTION_VIEW by the how-to video button, so whichever installed app handles this
	 * URI shows it.
	 */
	private static final Uri HOWTO_VIDEO_URL = 
			Uri.parse("http://www.youtube.com/watch?v=FtYZ0jbzOJ8");

	/**
	 * Metrics helper registered through delegate in the constructor; the returned instance is the
	 * one kept.
	 */
	protected FlurryTracked mMetrics; 
	
	private Button mSoundsButton;

	/**
	 * Assigned inside updateSoundButtonText rather than in onCreate, and onResume relies on that
	 * call having run first.
	 */
	private ScoreView mScoreView;

	/**
	 * Stays assigned even when hidden, so label updates still reach it; updateModeButtonText also
	 * tolerates null.
	 */
	private Button mModeButton;

	public ShowOptions() {
		// Both calls run at construction, before any lifecycle callback.
		LNRApp.setupActivityBehaviors(this);
		mMetrics = delegate(new FlurryTracked());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.show_options_menu,menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reset only opens the confirmation dialog; the actual work happens in the dialog's
		// positive button in onCreateDialog.
		if (item.getItemId() == R.id.menu_item_reset) {
			DialogUtil.safeShow(this, RESET_DIALOG_ID);
			return true;
		} else if (item.getItemId() == android.R.id.home || 
				item.getItemId() == R.id.menu_item_done) {
			// The Up item and the done item both just close this screen, returning to whatever
			// activity lies beneath it.
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * True only when the game type is neither pro nor deluxe and the build's market flag differs
	 * from the one market constant excluded here; for example a deluxe game gives false whatever
	 * the market.
	 */
	private boolean usePocketChange() {
		GameType gameType = ((LNRApp) getApplication()).getGameType();
		return !(gameType.isProMode() || gameType.isDeluxeMode()) && Constants.Market.SAMSUNG != Flags.MARKET;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Styles the action bar with the app-wide text adjustor before the content view is set.
		new ActionBarStyler(this).style(true, LNRApp.getApp(this).actionBarTextAdjustor);
		MemoryUtil.retryingSetContentView(this, R.layout.show_options);
		
		final LNRApp app = (LNRApp) getApplication();
		GameType gameType = app.getGameType();

		mModeButton = (Button) ViewUtil.setOnClick(this, R.id.show_options_mode_button, 
				new View.OnClickListener() {
			public void onClick(View v) {
                DialogUtil.safeShow(ShowOptions.this, CHANGE_MODE_DIALOG_ID);	
			}
		});		
		// Shown only in pro mode; in every other game type it is GONE.
		mModeButton.setVisibility(gameType.isProMode() ? View.VISIBLE : View.GONE);

		ViewUtil.setOnClick(this, R.id.show_options_high_scores_button, new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ShowOptions.this, ShowGlobalScores.class));
			}
		});
		// Tapping the score view opens the local scores, while the high scores button opens the
		// global list.
		ViewUtil.setOnClick(this, R.id.show_options_score, new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ShowOptions.this, ShowLocalScores.class));
			}
		});
		ViewUtil.setOnClick(this, R.id.show_options_tutorial_button, new View.OnClickListener() {
			public void onClick(View v) {
				Intent showTutorialIntent = new Intent(ShowOptions.this, ShowTutorial.class);
				startActivity(showTutorialIntent);
			}
		});		
		ViewUtil.setOnClick(this, R.id.show_options_rules_button, new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ShowOptions.this, ShowRules.class));
			}
		});
		ViewUtil.setOnClick(this, R.id.show_options_howto_video_button, new View.OnClickListener() {
			public void onClick(View v) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, HOWTO_VIDEO_URL);
				startActivity(viewIntent);
			}
		});
		mSoundsButton = (Button) ViewUtil.setOnClick(this, R.id.show_options_sound_button, 
				new View.OnClickListener() {
			public void onClick(View v) {
			    // The value returned by toggle() is taken as the new sound state and passed both
			    // to the app and to the button label.
			    boolean isSoundEnabled = app.getPrefs().isSoundEnabled.toggle();
				app.setSoundEnabled(isSoundEnabled);
				
				updateSoundButtonText(mSoundsButton, isSoundEnabled);
			}
		});
		// Called with this activity; the returned button, or null when absent or hidden, is not
		// used here.
		setupGetProButton(this, R.id.show_options_get_pro_button);
		ViewUtil.setOnClick(this, R.id.show_options_email_button, new View.OnClickListener() {
			public void onClick(View v) {
				Intent emailIntent = new Intent(Intent.ACTION_VIEW, Constants.SUPPORT_EMAIL_LINK);
				startActivity(emailIntent);
			}
		});
	}
	
	/**
	 * Links a button to the Pro version on the Market. Hides the button if this is already the Pro version.
	 * Can be copied for another activity since it's pretty much all static anyway.
	 * @param activity the current activity
	 * @param buttonId the id of the button you'd like to hook things up to.
	 * @return the linked button, or null if it is missing or hidden
	 */
	public Button setupGetProButton(final Activity activity, int buttonId) {
		// Looks up the button in the given activity, which may differ from this one; a missing
		// button returns null with nothing else touched.
		Button getProButton = (Button) activity.findViewById(buttonId);
		if (getProButton == null) {
			return null;
		}
		
		final Intent viewProOnMarketIntent = MarketUtil.getViewProOnMarketIntent(activity);
		// Hidden when the game type is already pro mode or no market intent could be built; the
		// pro check reads this activity's application, not the passed activity's.
		if (((LNRApp) getApplication()).getGameType().isProMode() || viewProOnMarketIntent == null) {
			getProButton.setVisibility(View.GONE);
			return null;
		} else {
			// The intent is built once above and reused by every tap.
			getProButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					activity.startActivity(viewProOnMarketIntent);
				}
			});
		}
		return getProButton;
	}
	
	/**
	 * The label names the action, not the state: with sound enabled it shows the turn-off text.
	 * Each call also rebuilds mScoreView through the play screen's setup, which is how the score
	 * view exists before onResume sets its value.
	 */
	private void updateSoundButtonText(Button soundsButton, boolean isSoundEnabled) {
		String soundButtonText;
		if (isSoundEnabled) {
			soundButtonText = getString(R.string.turn_sounds_off_button); 
		} else {
			soundButtonText = getString(R.string.turn_sounds_on_button);
		}
		soundsButton.setText(soundButtonText);
	      
	      // Use the builder/setup used in the regular PlayGame screen.
	      mScoreView = PlayGameViews.setupScoreView(this, ((LNRApp) getApplicationContext()).getGameType(), 
	              R.id.show_options_score);
	      mScoreView.setTextLabel(getString(R.string.show_options_activity_user_highest_score_label));
	}

      /**
       * Same action-style labelling for classic mode: forced classic shows the classic-on text. A
       * null button returns without change.
       */
      private void updateModeButtonText(Button modeButton, boolean isForceClassic) {
		    if (modeButton == null) {
		      return;
		    }
		    
              String buttonText;
              if (isForceClassic) {
                buttonText = getString(R.string.classic_mode_on_button); 
              } else {
                buttonText = getString(R.string.classic_mode_off_button);
              }
              modeButton.setText(buttonText);
		  }

	protected void onResume() {
		super.onResume();
		
		// Preferences are read on every resume, so changes made on other screens appear when
		// coming back.
		boolean isSoundEnabled = LNRApp.getApp(this).getPrefs().isSoundEnabled.get();
		updateSoundButtonText(mSoundsButton, isSoundEnabled);

      boolean isForceClassic = LNRApp.getApp(this).getPrefs().isForceClassic.get();
      updateModeButtonText(mModeButton, isForceClassic);

      long highestHighScore = LNRApp.getApp(this).getPrefs().highScore.get();
      // mScoreView is non-null here only because updateSoundButtonText just assigned it; the two
      // null arguments go straight to setScoreValue.
      mScoreView.setScoreValue(highestHighScore, null, null);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this once per id and reuses the built dialog on later shows, so the
		// builders keep no per-show state.
		switch (id) {
		case RESET_DIALOG_ID:
			AlertDialog.Builder resetBuilder = new AlertDialog.Builder(this);
			resetBuilder.setMessage(getString(R.string.reset_game_warning))
			       .setPositiveButton(R.string.reset_game_button, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			              // Only records that a reset is needed and closes the screen; nothing in
			              // this class clears the game itself.
			              LNRApp.getApp(ShowOptions.this).getPrefs().isResetNeeded.set(true);
			              finish();
			           }
			       })
			       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			return resetBuilder.create();
		case CHANGE_MODE_DIALOG_ID:
              AlertDialog.Builder changeModeBuilder = new AlertDialog.Builder(this);
              changeModeBuilder.setMessage(getString(R.string.change_mode_warning))
                     .setPositiveButton(R.string.change_mode_button, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                            // The toggled value relabels the button even though the screen closes
                            // right after, and changing mode sets the same reset flag as the reset
                            // dialog.
                            boolean isForceClassic = LNRApp.getApp(ShowOptions.this).getPrefs().isForceClassic.toggle();
                            updateModeButtonText(mModeButton, isForceClassic);
                            
                            LNRApp.getApp(ShowOptions.this).getPrefs().isResetNeeded.set(true);
                            finish();
                         }
                     })
                     .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                              dialog.cancel();
                         }
                     });			  
              return changeModeBuilder.create();
		default:
			// Any other id falls through to the superclass.
			return super.onCreateDialog(id);
		}
	}	

	//****************************************************************************************
	// 		Incredibly basic dialog support.
	//****************************************************************************************
	
	private static final int RESET_DIALOG_ID = 0;
      /**
       * Ids handed to DialogUtil.safeShow and matched in onCreateDialog; they must stay distinct.
       */
      private static final int CHANGE_MODE_DIALOG_ID = 1;
}
