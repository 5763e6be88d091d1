/*
 * Holds an ordered list of UI actions and the event types that carry each action to PlayGame. Each
 * concrete event performs one action on PlayGame in execute and then, apart from ScoredEvent,
 * calls processNextUIEvent, which hands control back to PlayGame to run the next one. Every event
 * receives the SoundAndMusic and LNRApp arguments, but among the shown events only PlaySoundEvent
 * uses SoundAndMusic and none uses LNRApp.
 */
package com.allefen.locknroll.model;

import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.LNRApp;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import name.belvilia.andutil.media.SoundAndMusic;

public class UIEvents {

	/**
	 * addEvent appends to this list, so events keep the order in which they were added. The list
	 * is public, so other code can read it or remove from it directly.
	 */
	public List<Event> events = new LinkedList<Event>();

	public void addEvent(Event theEvent) {
	  events.add(theEvent);
	}

  public static abstract class Event {

    /**
     * The default body does nothing and does not call processNextUIEvent, so a subclass that keeps
     * this body stops the chain of events.
     */
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
    }
  }
  
  public static class RollEvent extends Event {

    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.onRollButtonClicked();
      thePlayGame.processNextUIEvent();
    }
    
  }
  
  public static class OfferSharedJokerEvent extends Event {

    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.offerShareJoker();
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class GameOverEvent extends Event {

    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.gameOver();
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class AnimateFreezeEvent extends Event {

    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.animateFreezeEvent();
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class AnimateUnlockBoardEvent extends Event {

    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.animateUnlockingBoard();
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class UpdateDisplayEvent extends Event {

    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      // Carries no action of its own and only moves on to the next event.
      thePlayGame.processNextUIEvent();
    }
    
  }
  
  public static class MetricsEvent extends Event {

    private final String mMessage;
    /**
     * A raw Map that is handed unchanged to the metrics tracker.
     */
    private final Map mData;

    public MetricsEvent(String theMessage, Map theData) {
      mMessage = theMessage;
      mData = theData;
    }
    
    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.mMetrics.trackEvent(mMessage, mData);
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class PlaySoundEvent extends Event {

    private final int mSoundResource;

    public PlaySoundEvent(int theSoundResource) {
      mSoundResource = theSoundResource;
    }
    
    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      theSoundAndMusic.play(mSoundResource);
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class SetScoreEvent extends Event {

    private final long mScore;

    public SetScoreEvent(long theScore) {
      mScore = theScore;
    }
    
    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.setScore(mScore);
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class RollFinishedEvent extends Event {

    private final long mBananasEarned;
    private final boolean mUnusedDice;
    private final boolean mUnusedJokers;

    public RollFinishedEvent(long theBananasEarned, boolean theUnusedDice, boolean theUnusedJokers) {
      mBananasEarned = theBananasEarned;
      mUnusedDice = theUnusedDice;
      mUnusedJokers = theUnusedJokers;
    }
    
    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      // The roll result is applied first, and only then do the optional shakes animate the dice or
      // jokers the player left unused.
      thePlayGame.onRollFinished(mBananasEarned);
      if (mUnusedDice) {
        thePlayGame.shakeRolledDice();
      }
      if (mUnusedJokers) {
        thePlayGame.shakeJokers();
      }
      thePlayGame.processNextUIEvent();
    }
    
  }
  
  public static class ScoringMessageEvent extends Event {

    private final int mStringId;
    /**
     * A string resource ID and its format arguments, which are passed together to scoringMessage.
     */
    private final Object[] mArgs;

    public ScoringMessageEvent(int theStringId, Object... theArgs) {
      mStringId = theStringId;
      mArgs = theArgs;
    }
    
    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      thePlayGame.scoringMessage(mStringId, mArgs);
      thePlayGame.processNextUIEvent();
    }
    
  }

  public static class ScoredEvent extends Event {

    private final int mIncrease;
    private final long mTotal;
    private final int mDescription;
    private final Pattern mPattern;
    private final Object[] mArgs;

    public ScoredEvent(int theIncrease, long theTotal, int theDescription,
        Pattern thePattern, Object... theArgs) {
      mIncrease = theIncrease;
      mTotal = theTotal;
      mDescription = theDescription;
      mPattern = thePattern;
      mArgs = theArgs;
    }

    @Override
    public void execute(SoundAndMusic theSoundAndMusic, LNRApp theLNRApp,
        PlayGame thePlayGame) {
      // Unlike the other events, this one does not call processNextUIEvent, so whether the queue
      // advances after scoring depends on what scored does.
      thePlayGame.scored(mIncrease, mTotal, mDescription, mPattern, mArgs);
    }
    
  }

}
