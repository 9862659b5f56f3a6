package com.obretec.connect4ai.game.guihelpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obretec.connect4ai.GameBoardActivity;
import com.obretec.connect4ai.R;
import com.obretec.connect4ai.activityutil.SharedPreferencesKeys;
import com.obretec.connect4ai.activityutil.SimpleGameActivity;
import com.obretec.connect4ai.customview.AchievementPreView;
import com.obretec.connect4ai.customview.PieChartView;
import com.obretec.connect4ai.customview.util.propertycontainers.WinDialogProperties;
import com.obretec.connect4ai.game.players.Player;
import com.obretec.connect4ai.gpservs.AchievementConstants.AchievementId;
import com.obretec.connect4ai.gpservs.Achievements;
import com.google.android.gms.games.achievement.Achievement;

import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.TimeZone;

/**
 * Abstract dialog shown at the end of a round. All text, colours and achievement choices are
 * computed in the constructor. Views are only built in run(), on the UI thread, after show() has
 * started a background thread. Subclasses supply the three callbacks.
 */
public abstract class FancyRoundFinishDialog implements Runnable, AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    final Activity activity;
    final WinDialogProperties wdprops;

    final int winDelay;
    final String positiveButton;
    final int layoutID;

    final String P1;
    final String P2;
    final String P1_full;
    final String P2_full;
    final String _wins;

    final int backgroundColour;
    final int p1PurpleColour;
    final int p2GreenColour;

    String[] firstPlayerItemsEdited; //Spinner items

    //These values are loaded into the dialog's layout
    String nextFirstPlayerTooltip;
    String titleText;
    String winnerText;
    int winnerCircleShapeID;
    int winnerColour;
    String roundText;
    String roundTooltip;
    String p1scoreText;
    String p2scoreText;
    int player2degrees;
    String timesTooltip;
    boolean hideTimeTexts;
    String currentTimeText;
    String bestTimeText;
    String bestTimeLabelText;
    int currentTimeColour;
    int bestTimeColour;
    AchievementId[] highlightedAchIds;
    Achievements achMngr;
    String resetTimeConfirmTooltip;
    String winnerTooltip;
    boolean noAchieves = false;

    private boolean resetBestTimePressed = false;
    private TextView bestTimeTV = null;
    private TextView resetTimesTV = null;
    private LinearLayout timeLabelsCont = null;
    private LinearLayout timeValuesCont = null;
    private Thread hideResetTimesTooltipThread = null;

    int roundBalloonColour;
    int nfpBalloonColour;
    int balloonTextColour;

    /**
     * Constructor. The dialog is not visible nor shown until {@code show()} is called.
     * The calling activity must be a GameBoardActivity, otherwise an exception will be thrown
     * when the dialog is setting its own variable in the activity.
     * @param activity The activity that is calling this constructor. Must be a GameBoardActivity.
     * @param wdprops The properties object for this dialog. The parameters of this object will be
     *                used to set up the dialog content.
     * @param winDelay The delay in milliseconds before the dialog is shown (only applied when
     *                 {@code delayEnabled} is set).
     */
    public FancyRoundFinishDialog(Activity activity, WinDialogProperties wdprops, int winDelay) {
        this.activity = activity;
        this.wdprops = wdprops;
        this.winDelay = winDelay;

        positiveButton = getResources().getString(R.string.ok);
        layoutID = R.layout.dialog_game_finish;

        P1 = getResources().getString(R.string.P1_player1);
        P2 = getResources().getString(R.string.P2_player2);
        P1_full = getResources().getString(R.string.P1_player1_full);
        P2_full = getResources().getString(R.string.P2_player2_full);
        _wins = getResources().getString(R.string.wins);

        backgroundColour = getResources().getColor(R.color.background);
        p1PurpleColour = getResources().getColor(R.color.player1counter);
        p2GreenColour = getResources().getColor(R.color.player2counter);

        // These steps fill the fields that run() reads. times() may call storeBestTime(), which
        // can call the abstract onSessionBestTimeUpdated() while this constructor is still
        // running, before a subclass's own field initialisers and constructor body have run.
        nextPlayerSpinnerItems();
        winnerCircle();
        roundsCircleAndStats();
        times();
        achievements();
        tooltipBalloons();
    }

    /**
     * Load text values into items for the first player spinner. The position of each item in
     * the array is the value of that selection.
     */
    private void nextPlayerSpinnerItems() {
        String[] firstPlayerItems = getResources().getStringArray(R.array.next_player_win_dialog_array);
        // The index of each entry is its selection value. onItemSelected stores the index in
        // preferences, and run() selects entry wdprops.playerSwapping, so the string array needs
        // at least 5 entries in this order.
        firstPlayerItemsEdited = new String[5];
        // Entry 0 names the player who went first this round and entry 1 the other player. Entries
        // 2 and 3 name who Player.getNextFirstPlayer picks by the winner and by the loser rule,
        // and entry 4 gets no substitution.
        firstPlayerItemsEdited[0] = firstPlayerItems[0].replace("{PLAYER}", wdprops.firstPlayer==1? P1 : P2);
        firstPlayerItemsEdited[1] = firstPlayerItems[1].replace("{PLAYER}", wdprops.firstPlayer!=1? P1 : P2);
        firstPlayerItemsEdited[2] = firstPlayerItems[2].replace("{PLAYER}",
                Player.getNextFirstPlayer(GameCustomisation.WINNER, wdprops.firstPlayer, wdprops.winner)==1?
                        P1 : P2);
        firstPlayerItemsEdited[3] = firstPlayerItems[3].replace("{PLAYER}",
                Player.getNextFirstPlayer(GameCustomisation.LOSER, wdprops.firstPlayer, wdprops.winner)==1?
                        P1 : P2);
        firstPlayerItemsEdited[4] = firstPlayerItems[4];
    }

    /**
     * Load text and shape values for the winner circle.
     */
    private void winnerCircle() {
        // Any winner value other than 1 or 2 is shown as a tie.
        if(wdprops.winner==1) {
            winnerCircleShapeID = R.drawable.shape_circle_p1;
            winnerColour = p1PurpleColour;
            winnerText = P1_full + "\n" + _wins;
            titleText = getResources().getString(R.string.title_winner);
        } else if(wdprops.winner==2) {
            winnerCircleShapeID = R.drawable.shape_circle_p2;
            winnerColour = p2GreenColour;
            winnerText = P2_full + " " + _wins;
            //A player 2 win counts as a loss except in player modes 3 and 2
            if(wdprops.playersChoice == GameCustomisation.AI_VS_AI
                    || wdprops.playersChoice == GameCustomisation.HUMAN_VS_HUMAN) {
                titleText = getResources().getString(R.string.title_winner);
            } else {
                titleText = getResources().getString(R.string.title_loser);
            }
        } else {
            winnerCircleShapeID = R.drawable.shape_circle_tie;
            winnerColour = backgroundColour;
            winnerText = getResources().getString(R.string.tie_player);
            titleText = getResources().getString(R.string.title_tie);
        }
    }

    /**
     * Load score TextView values and set the degrees for the pie chart into a variable.
     */
    private void roundsCircleAndStats() {
        // Shows getRound() minus one, the same value that roundTooltip uses.
        roundText = getResources().getString(R.string.R_round_full) +
                " " + (wdprops.scores.getRound()-1);
        p1scoreText = P1+ ": " + wdprops.scores.getRedScore();
        p2scoreText = P2 + ": " + wdprops.scores.getYellowScore();
        // -1 tells the pie chart there are no points yet when both scores are zero or below. It
        // also avoids dividing by a zero total.
        if(wdprops.scores.getRedScore() <= 0 && wdprops.scores.getYellowScore() <= 0) {
            player2degrees = -1;
        } else {
            // Player 2's share of 360 degrees, truncated. Red 4 and yellow 3 give 360/7*3 =
            // 154.28..., so 154. Red 3 and yellow 1 give 90.
            player2degrees = Float.valueOf(360f /
                    (wdprops.scores.getRedScore()+wdprops.scores.getYellowScore()) *
                    (wdprops.scores.getYellowScore())).intValue();
        }
    }

    /**
     * Load text values for the time TextViews.
     */
    @SuppressLint("SimpleDateFormat")
    private void times() {
        // Times are only kept for a player 1 win outside player modes 2 and 3. Ties and player 2
        // wins hide them.
        if(wdprops.playersChoice == GameCustomisation.AI_VS_AI
                || wdprops.playersChoice == GameCustomisation.HUMAN_VS_HUMAN
                || wdprops.winner == 0 || wdprops.winner == 2) {
            hideTimeTexts = true;
        } else {
            hideTimeTexts = false;
        }
        // Times
        if (!hideTimeTexts) {
            // Only a strictly lower time counts, so an equal time is not a new best. The new best
            // is stored before the texts below are formatted, so bestTimeText shows it.
            if (wdprops.currentTime < wdprops.bestTime) {
                wdprops.bestTime = wdprops.currentTime;
                storeBestTime();
                currentTimeColour = getResources().getColor(R.color.DarkGreen);
                bestTimeColour = getResources().getColor(R.color.DarkGreen);
            } else {
                if (wdprops.currentTime < wdprops.bestTime * 1.1) {
                    currentTimeColour = getResources().getColor(R.color.DarkOrange);
                    bestTimeColour = getResources().getColor(R.color.Black);
                } else {
                    currentTimeColour = getResources().getColor(R.color.Black);
                    bestTimeColour = getResources().getColor(R.color.DarkRed);
                }
            }
        } else {
            // -1 is never applied, because run() hides the times container when hideTimeTexts is
            // set.
            currentTimeColour = -1;
            bestTimeColour = -1;
        }
        // With modified weights the label and confirm text refer to a per-session best instead of
        // the per-difficulty one.
        if(!wdprops.areWeightsModified) {
            bestTimeLabelText = getResources().getString(R.string.time_best_mode);
            resetTimeConfirmTooltip = getResources().getString(R.string.time_reset_tooltip);
        } else {
            bestTimeLabelText = getResources().getString(R.string.time_best_session);
            resetTimeConfirmTooltip = getResources().getString(R.string.time_reset_tooltip_session);
        }
        // The int is taken as milliseconds since the epoch and formatted in UTC, so 83456 gives
        // "1:23.456" in every time zone. m is the minute within the hour.
        SimpleDateFormat timeFormat = new SimpleDateFormat("m':'ss.SSS");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        currentTimeText = timeFormat.format(wdprops.currentTime);
        bestTimeText = timeFormat.format(wdprops.bestTime);
    }

    /**
     * Write the best time to shared preferences for the selected difficulty, or pass it to
     * {@code onSessionBestTimeUpdated} when the weights are modified.
     */
    private void storeBestTime() {
        // Persistent bests are keyed by difficulty 0 to 4. Any other difficultyChoice writes
        // nothing, though the empty edit is still committed. With modified weights nothing is
        // written here and the subclass receives the value.
        if(!wdprops.areWeightsModified) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            if (wdprops.difficultyChoice == GameCustomisation.DUMB) {
                editor.putInt(SharedPreferencesKeys.BEST_TIME_DUMB, wdprops.bestTime);
            } else if (wdprops.difficultyChoice == GameCustomisation.EASY) {
                editor.putInt(SharedPreferencesKeys.BEST_TIME_EASY, wdprops.bestTime);
            } else if (wdprops.difficultyChoice == GameCustomisation.REGULAR) {
                editor.putInt(SharedPreferencesKeys.BEST_TIME_REGULAR, wdprops.bestTime);
            } else if (wdprops.difficultyChoice == GameCustomisation.HARD) {
                editor.putInt(SharedPreferencesKeys.BEST_TIME_HARD, wdprops.bestTime);
            } else if (wdprops.difficultyChoice == GameCustomisation.RIDICULOUS) {
                editor.putInt(SharedPreferencesKeys.BEST_TIME_RIDICULOUS, wdprops.bestTime);
            }
            // commit() writes synchronously, so the value is stored before this returns.
            editor.commit();
        } else {
            onSessionBestTimeUpdated(wdprops.bestTime);
        }
    }

    /**
     * Choose the achievements that are to appear in the dialog (up to 5 extra slots are filled
     * unless the new and revealed achievements already take 5 or more):
     * 1 - The achievements that were unlocked in the game
     * 2 - The achievements that were revealed by the game
     * 3 - The incremental achievements closest to completion (up to 2)
     * The remaining slots are filled with randomly chosen achievements.
     */
    private void achievements() {
        // The activity must be a SimpleGameActivity or this cast throws. When signed out the id
        // list is empty, so run() adds no achievement views and shows the signed-out text instead.
        if(!((SimpleGameActivity)activity).isSignedIn()) {
            noAchieves = true;
            achMngr = null;
            highlightedAchIds = new AchievementId[0];
        } else {
            achMngr = ((SimpleGameActivity)activity).getAchievements();
            Achievement[] achs = achMngr.getAllAchievements();
            int initLen = wdprops.newAchieves.length+wdprops.revealedAchieves.length;
            // This is the number of extra slots after the new and revealed achievements. It is 3
            // normally, 2 when there are 3 or more new ones, and none when new plus revealed reach
            // 5. For example, 1 new and 2 revealed give 3 + 3 = 6 slots, 4 new and 0 revealed give
            // 4 + 2 = 6, and 3 new and 2 revealed give 5.
            int extraLen = 3;
            if(wdprops.newAchieves.length + extraLen > 5) extraLen = 2;
            if(initLen >= 5) extraLen = 0;
            highlightedAchIds = new AchievementId[initLen + extraLen];
            int i;
            for(i=0; i<wdprops.newAchieves.length; i++) {
                highlightedAchIds[i] = wdprops.newAchieves[i];
            }
            // i carries on from the new achievements, so revealed ones follow them and i ends at
            // initLen.
            for(;i<initLen;i++) {
                highlightedAchIds[i] = wdprops.revealedAchieves[i-wdprops.newAchieves.length];
            }
            double nextAchPercent=-1, nextAch2Percent=-1;
            // nextAchTotal and nextAch2Total is what differentiates two achievements that are close
            //   to completion if the proportion completed is the same
            double nextAchTotal=0, nextAch2Total=0;
            AchievementId nextAch=null, nextAch2=null;
            for(Achievement ach : achs) {
                //Incremental achievements only and not unlocked yet
                if(ach.getType() == Achievement.TYPE_INCREMENTAL
                        && ach.getState() == Achievement.STATE_REVEALED) {
                    int stepsDone = ach.getCurrentSteps();
                    int stepsOverall = ach.getTotalSteps();
                    double ratio = (1d*stepsDone)/stepsOverall;
                    // Keeps the top two by completed fraction in one pass, and a new leader pushes
                    // the old leader down to second. On an equal fraction the one with fewer total
                    // steps ranks higher, so 5/10 beats 10/20.
                    if(ratio>nextAchPercent ||
                            (ratio==nextAchPercent && stepsOverall<nextAchTotal)) {
                        if(nextAch != null) {
                            nextAch2 = nextAch;
                            nextAch2Percent = nextAchPercent;
                            nextAch2Total = nextAchTotal;
                        }
                        nextAch = AchievementId.forIdValue(ach.getAchievementId());
                        nextAchPercent = ratio;
                        nextAchTotal = stepsOverall;
                    } else if(ratio>nextAch2Percent ||
                            (ratio==nextAch2Percent && stepsOverall<nextAch2Total)) {
                        nextAch2 = AchievementId.forIdValue(ach.getAchievementId());
                        nextAch2Percent = ratio;
                        nextAch2Total = stepsOverall;
                    }
                }
            }
            // The best candidate takes the first extra slot. With only 2 extra slots, the second
            // candidate also needs at least half its steps done. When it is skipped, the random
            // picks below fill that slot.
            if(nextAch != null && extraLen >= 1) {
                highlightedAchIds[i++] = nextAch;
                if(nextAch2 != null && extraLen >= 2) {
                    if(extraLen == 2) {
                        //Next ach 2 is only reported if it had at least 0.5 progress
                        if(nextAch2Percent>=0.5) {
                            highlightedAchIds[i++] = nextAch2;
                        }
                    } else {
                        highlightedAchIds[i++] = nextAch2;
                    }
                }
            }
            // Remaining slots get random picks. With no achievements at all they stay null.
            if(achs.length>0) {
                Random rand = new Random();
                for(; i<highlightedAchIds.length; i++) {
                    boolean skipCheck;
                    Achievement randomAch = null;
                    skipCheck = false;
                    int mi; //Maximum iterations (20) to avoid infinite loop
                    // Draws until the pick is revealed and clashes with none already placed. After
                    // 20 draws the last pick is used whether or not it passes, so this loop always
                    // ends.
                    for (mi = 0; mi < 20
                            && (skipCheck || randomAch == null
                            || randomAch.getState() != Achievement.STATE_REVEALED); mi++) {
                        int ri = rand.nextInt(achs.length);
                        randomAch = achs[ri];

                        // Compares against every slot, including ones not filled yet. skipCheck
                        // ends true only if some slot clashed.
                        for (int n = 0; n < highlightedAchIds.length; n++) {
                            AchievementId id1 = AchievementId.forIdValue(randomAch.getAchievementId());
                            AchievementId id2 = highlightedAchIds[n];
                            //Achievements can't be the same or in the same family
                            if (id1 == id2 || achMngr.areAchievementsInSameGroup(id1, id2, false)) {
                                skipCheck = true;
                                break;
                            }
                            skipCheck = false;
                        }
                    }
                    highlightedAchIds[i] = AchievementId.forIdValue(randomAch.getAchievementId());
                }
            }
        }
    }

    /**
     * Preload the text for the tooltips that appear when the user presses on elements of the
     * dialog.
     */
    private void tooltipBalloons() {
        int gameWinner; //0 = tie, 1 = player1, 2 = player2
        // gameWinner comes from the total scores, unlike wdprops.winner, which drives the winner
        // circle.
        if(wdprops.scores.getRedScore()==wdprops.scores.getYellowScore()) {
            gameWinner=0;
        } else if(wdprops.scores.getRedScore()>wdprops.scores.getYellowScore()) {
            gameWinner=1;
        } else {
            gameWinner=2;
        }
        balloonTextColour = getResources().getColor(R.color.White);
        switch(gameWinner) {
            case 0:
                roundBalloonColour = backgroundColour;
                break;
            case 1:
                roundBalloonColour = p1PurpleColour;
                break;
            case 2:
                roundBalloonColour = p2GreenColour;
                break;
        }
        nfpBalloonColour = backgroundColour;
        String winnerTooltipTemplate = getResources().getString(R.string.winner_tooltip);
        String winner = wdprops.winner==1? P1_full : P2_full;
        winnerTooltip = winnerTooltipTemplate.replace("[player]", winner);
        // As in winnerCircle, any winner other than 1 or 2 is a tie.
        if(wdprops.winner != 1 && wdprops.winner != 2) winnerTooltip = getResources().getString(R.string.winner_tooltip_tie);
        String roundTooltipTemplate = getResources().getString(R.string.round_chart_tooltip);
        String winning;
        switch(gameWinner) {
            case 0:
                winning = getResources().getString(R.string.round_chart_tooltip_tie);
                break;
            // Any gameWinner other than 0 or 2 is treated as player 1.
            default: case 1:
                winning = P1_full;
                break;
            case 2:
                winning = P2_full;
                break;
        }
        roundTooltip = roundTooltipTemplate
                .replace("[round]", ""+(wdprops.scores.getRound()-1))
                .replace("[p1]", ""+wdprops.scores.getRedScore())
                .replace("[p2]", ""+wdprops.scores.getYellowScore())
                .replace("[winning]", winning);
        timesTooltip = getResources().getString(R.string.times_tooltip);
        nextFirstPlayerTooltip = getResources().getString(R.string.next_first_player_tooltip);
    }

    @Override
    public void run() {
        // The delay runs on this background thread, never on the UI thread. An interrupt just ends
        // the wait early and the dialog is still shown.
        if(wdprops.delayEnabled) try { Thread.sleep(winDelay); } catch(InterruptedException e) {}
        // The views and the dialog are created on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // Get the layout inflater
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated with no parent, because the AlertDialog supplies the container.
                View view = inflater.inflate(layoutID, null);
                // Set the layout for displaying
                builder.setView(view);

                // Load functional components of the layout
                TextView titleTV = (TextView) view.findViewById(R.id.titleTextView);
                TextView winningPlayerTV = (TextView) view.findViewById(R.id.winningPlayerTextView);
                View winnerCircle = view.findViewById(R.id.winnerCircle);
                TextView roundTV = (TextView) view.findViewById(R.id.roundTextView);
                RelativeLayout gamePointsContainer = (RelativeLayout) view.findViewById(R.id.gamePointsContainer);
                PieChartView scoresPieChart = (PieChartView) view.findViewById(R.id.scoresPieChart);
                TextView p1ScoreTV = (TextView) view.findViewById(R.id.p1ScoreTextView);
                TextView p2ScoreTV = (TextView) view.findViewById(R.id.p2ScoreTextView);
                Spinner nextFPSpinner = (Spinner) view.findViewById(R.id.nextFirstPlayerSpinner);
                TextView nextFPTV = (TextView) view.findViewById(R.id.nextFirstPlayerTextView);
                View timesContainer = view.findViewById(R.id.timeTextsContainer);
                TextView bestTimeLabelTV = (TextView) view.findViewById(R.id.bestTimeLabelTextView);
                TextView roundTimeTV = (TextView) view.findViewById(R.id.roundTimeTextView);
                bestTimeTV = (TextView) view.findViewById(R.id.bestTimeTextView);
                resetTimesTV = (TextView) view.findViewById(R.id.resetTimesTextView);
                timeLabelsCont = (LinearLayout) view.findViewById(R.id.timeLabelsContainer);
                timeValuesCont = (LinearLayout) view.findViewById(R.id.timeValuesContainer);
                ImageButton resetTimesBut = (ImageButton) view.findViewById(R.id.bestTimeResetButton);
                LinearLayout achievementsCont = (LinearLayout) view.findViewById(R.id.achievementsContainer);
                // Extra text displayed when signed out
                TextView achievementsSignedOutTV = (TextView) view.findViewById(R.id.achieves_signed_out);

                //Setup items
                titleTV.setText(titleText);
                titleTV.setTextColor(winnerColour);
                winningPlayerTV.setText(winnerText);
                winnerCircle.setBackgroundResource(winnerCircleShapeID);
                roundTV.setText(roundText);
                scoresPieChart.setPlayer2Degrees(player2degrees);
                p1ScoreTV.setText(p1scoreText);
                p2ScoreTV.setText(p2scoreText);
                // Set now even though it starts hidden, because onClick only toggles its
                // visibility.
                resetTimesTV.setText(resetTimeConfirmTooltip);

                //Add tooltips to the correct features
                winnerCircle.setOnTouchListener(new TooltipTouchListener
                        (getContext(), winnerTooltip, winnerColour, balloonTextColour));
                gamePointsContainer.setOnTouchListener(new TooltipTouchListener
                        (getContext(), roundTooltip, roundBalloonColour, balloonTextColour));
                nextFPTV.setOnTouchListener(new TooltipTouchListener
                        (getContext(), nextFirstPlayerTooltip, nfpBalloonColour, balloonTextColour));
                timesContainer.setOnTouchListener(new TooltipTouchListener
                        (getContext(), timesTooltip, backgroundColour, balloonTextColour));

                if(hideTimeTexts) {
                    // Times are only shown when player 1 wins outside player modes 3 and 2
                    timesContainer.setVisibility(View.GONE);
                } else {
                    roundTimeTV.setText(currentTimeText);
                    roundTimeTV.setTextColor(currentTimeColour);
                    bestTimeLabelTV.setText(bestTimeLabelText);
                    bestTimeTV.setText(bestTimeText);
                    bestTimeTV.setTextColor(bestTimeColour);
                }
                // The reset listener is attached even when the times are hidden.
                resetTimesBut.setOnClickListener(FancyRoundFinishDialog.this);

                if (noAchieves) {
                    achievementsSignedOutTV.setVisibility(View.VISIBLE);
                } else {
                    achievementsSignedOutTV.setVisibility(View.GONE);
                }
                for (AchievementId aid : highlightedAchIds) {
                    // These are the steps gained this game for each shown achievement. Absent or
                    // null entries count as 0.
                    Integer newSteps = 0;
                    if (wdprops.incrementedAchieves.containsKey(aid)) {
                        newSteps = wdprops.incrementedAchieves.get(aid);
                        if (newSteps == null)
                            newSteps = 0;
                    }
                    AchievementPreView apv = new AchievementPreView(getContext());
                    apv.init(achMngr, aid, newSteps);
                    achievementsCont.addView(apv);
                }

                //Load spinner values into the spinner through the adapter
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                        android.R.layout.simple_spinner_item, firstPlayerItemsEdited);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                nextFPSpinner.setAdapter(adapter);
                // playerSwapping must be 0 to 4 to index firstPlayerItemsEdited.
                nextFPSpinner.setSelection(wdprops.playerSwapping);
                //Set the spinner to respond to clicks
                nextFPSpinner.setOnItemSelectedListener(FancyRoundFinishDialog.this);

                builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                onStartNewRound();
                            }
                        });
                AlertDialog dialog = builder.create();

                //Give the activity a reference to the dialog
                ((GameBoardActivity)activity).gameWinDialog = dialog;

                dialog.show();
                // Width is changed after show(), once the dialog's window exists.
                makeDialogFullWidth(dialog);
            }
        });
    }

    /**
     * Respond when a button is pressed (view is clicked).
     * @param v The view (button) that has been pressed.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bestTimeResetButton:
                // Needs two presses within 5 seconds. The first swaps the time rows for the
                // confirm text and the second resets.
                if(resetBestTimePressed) {
                    resetBestTimePressed = false;
                    // Resetting the best time sets it to the default value
                    wdprops.bestTime = Integer.MAX_VALUE;
                    storeBestTime(); //Store the best time
                    bestTimeTV.setText("-");
                    resetTimesTV.setVisibility(View.GONE);
                    timeLabelsCont.setVisibility(View.VISIBLE);
                    timeValuesCont.setVisibility(View.VISIBLE);
                } else {
                    timeLabelsCont.setVisibility(View.INVISIBLE);
                    timeValuesCont.setVisibility(View.INVISIBLE);
                    resetTimesTV.setVisibility(View.VISIBLE);
                    resetBestTimePressed = true;
                    // Only the latest press's timer may restore the rows, and an earlier timer
                    // exits on interrupt.
                    if(hideResetTimesTooltipThread != null)
                        hideResetTimesTooltipThread.interrupt();
                    hideResetTimesTooltipThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // After 5 seconds without confirmation the confirm text goes away and
                            // the pending state is cleared.
                            try{Thread.sleep(5000);} catch(InterruptedException e) {return;}
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetBestTimePressed = false;
                                    resetTimesTV.setVisibility(View.GONE);
                                    timeLabelsCont.setVisibility(View.VISIBLE);
                                    timeValuesCont.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                    hideResetTimesTooltipThread.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the selection of the who goes next spinner in preferences and passes it to
     * {@code onUpdateFirstPlayerSwapping}.
     * @param parent The AdapterView where the selection happened.
     * @param view The view within the AdapterView that was clicked.
     * @param position The position of the view in the adapter.
     * @param id The row id of the item that is selected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Only positions 0 to 4 are stored, but the commit and the callback happen for any
        // position.
        if (position >= 0 && position <= GameCustomisation.FIRST_PLAYER_SWAPPING_MAX) {
            editor.putInt(SharedPreferencesKeys.FIRST_PLAYER_SWAPPING, position);
        }
        editor.commit();
        onUpdateFirstPlayerSwapping(position);
    }

    /**
     * Placeholder method for Spinner.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Respond to pressing the confirm button in the dialog.
     */
    public abstract void onStartNewRound();

    /**
     * A callback function for a new best time for the session (used when the weights are
     * modified instead of storing the time in preferences).
     * @param newBestTime The new best time in milliseconds.
     */
    public abstract void onSessionBestTimeUpdated(int newBestTime);

    /**
     * Called when the spinner that decides on which player goes first on the next round is used.
     * @param selection The selected position in the spinner.
     */
    public abstract void onUpdateFirstPlayerSwapping(int selection);

    /**
     * Begin showing the dialog by starting the thread that runs the callable {@code run()}
     * method.
     */
    public void show() {
        // Each call starts a new thread and builds a new dialog.
        new Thread(this).start();
    }

    /**
     * Makes the dialog full-width.
     * @param dialog The dialog, after it has been shown.
     */
    private void makeDialogFullWidth(AlertDialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private Resources getResources() { return getContext().getResources(); }
    private Context getContext() { return activity; }
}
