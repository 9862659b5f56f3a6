/*
 * Runs one drop-piece board game between any mix of human, AI and online players and carries it
 * from setup through each move to a win, a full board and a restart. The constructor builds the
 * board, the players and the turn control for the chosen mode, and starts play when an AI moves
 * first. playerMakeMove asks the current player for a column and starts the drop animation.
 * afterPlayerMadeMove, given the point just filled, checks for a win or a full board, records
 * scores and achievements, and either ends the round or switches turns and requests the next AI
 * move. Restarts relaunch the activity with the options packed into an intent or, without an
 * activity, notify registered listeners; the static scores object outlives each instance.
 */
package com.obretec.connect4ai.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.obretec.connect4ai.GameBoardActivity;
import com.obretec.connect4ai.R;
import com.obretec.connect4ai.activityutil.ActivityAnimator;
import com.obretec.connect4ai.activityutil.IntentExtraKeys;
import com.obretec.connect4ai.activityutil.SharedPreferencesKeys;
import com.obretec.connect4ai.customview.ScoresView;
import com.obretec.connect4ai.customview.util.propertycontainers.WinDialogProperties;
import com.obretec.connect4ai.game.guihelpers.AIWeightings;
import com.obretec.connect4ai.game.guihelpers.BoardImage;
import com.obretec.connect4ai.game.guihelpers.GameCustomisation;
import com.obretec.connect4ai.game.guihelpers.ScoreKeeping;
import com.obretec.connect4ai.game.players.AIPlayer;
import com.obretec.connect4ai.game.players.HumanPlayer;
import com.obretec.connect4ai.game.players.OnlineLocalPlayer;
import com.obretec.connect4ai.game.players.OnlineOpponentPlayer;
import com.obretec.connect4ai.game.players.Player;
import com.obretec.connect4ai.gpservs.AchievementConstants;
import com.obretec.connect4ai.gpservs.Achievements;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the state of one board; a new instance is built for each round.
 */
public class MainGame {

	/**
	 * Mode constant from GameCustomisation. The constructor may swap HUMAN_VS_AI and AI_VS_HUMAN
	 * to match the first player, and resetButtonPressed can set it to PLAYERS_DEFAULT.
	 */
	private int playersChoice;
    private int difficultyChoice;
    private int boardSizeX;
    private int boardSizeY;
    public AIWeightings weights;
    
	/**
	 * True when the weights match the preset for difficultyChoice. It selects the best-time
	 * source, is passed to win and lose achievements, and fills areWeightsModified in the win
	 * dialog.
	 */
	private boolean usingDefaultPresetWeights = true;
    private boolean aivaiAutoPlayEnabled = true;
    /**
     * Rotation mode passed to Player.getNextFirstPlayer; GameCustomisation.DISABLED turns rotation
     * off on restart.
     */
    private int firstPlayerSwapping = 1;
    /**
     * A value of 0 means no first player was given; the constructor resolves it to 1 or 2 for
     * every mode.
     */
    private int firstPlayer = 0;
    
	GameBoard board;
	BoardImage image;
	Control control;
	public Player player1;
	public Player player2;
	/**
	 * True when no scores view was supplied. Every score call is guarded by it.
	 */
	private final boolean noScores;
	/**
	 * Static, so the round count and scores carry over when a restart builds a new MainGame.
	 * getRound reads it.
	 */
	static ScoreKeeping scores = null;
	public final Context parentActivityContext;
	/**
	 * Non-null only in online mode. cancelOnlineMatch and the online branches rely on that.
	 */
	private TurnBasedMatchHelper onlineMatch = null;
	private Set<GameRestartListener> gameRestartListeners = new HashSet<>();
	private Achievements achievements;

	/**
	 * Uptime in milliseconds, truncated to int once setup finishes. afterPlayerMadeMove subtracts
	 * it to get the round's elapsed time.
	 */
	private int startTime = 0;
	// Set once a game ender has run, so a pending auto-play restart leaves the ended game alone.
	private volatile boolean ended = false;
	
	/**
	 * Set only by showWinDialog. Its being non-null is what isRoundFinished reports.
	 */
	private WinDialogProperties currentWinDialogProps = null;

	public MainGame(Context parentContext, int playersChoice, int difficultyChoice, int boardSizeX, int boardSizeY,
                    AIWeightings weights, BoardImage image, ScoresView scoresView, Achievements achievements,
                    boolean aivaiAutoPlayEnabled, int firstPlayerSwapping, int firstPlayer, TurnBasedMatch multiMatch)
    {
        this.achievements = achievements;
		// Init context
		parentActivityContext = parentContext;

		// Init with customisation options chosen by the user
        this.playersChoice = playersChoice;
        this.difficultyChoice = difficultyChoice;
        this.boardSizeX = boardSizeX;
        this.boardSizeY = boardSizeY;
        this.weights = weights;
        this.aivaiAutoPlayEnabled = aivaiAutoPlayEnabled;
        this.firstPlayerSwapping = firstPlayerSwapping;
        this.firstPlayer = firstPlayer;
		this.image = image;
		
		// Computed before the mode is resolved, so later achievement and best-time calls use the
		// flag for the weights as given.
		usingDefaultPresetWeights = weights.equalsDifficultyPreset(difficultyChoice);
        noScores = (scoresView == null);
        
        // Initialise fields
        board = new GameBoard(boardSizeX, boardSizeY);
        player1 = new HumanPlayer(1);
        // Player 2 starts as an AI tied to the board and gets the weights just below. The
        // human-vs-human and online branches replace it.
        player2 = new AIPlayer(2, board);
        control = new Control(noScores);
        AIWeightings.updateAIPlayer(weights, (AIPlayer) player2);
        
        // The image gets the board and control before any move is made, so an AI opening move in
        // the branches below can already be animated.
        image.init(this, board, control);
        
        // Normalises the mode so the first mover matches firstPlayer. For example, HUMAN_VS_AI
        // with firstPlayer 2 becomes AI_VS_HUMAN, and the later branch then lets the AI open.
        if (playersChoice == GameCustomisation.HUMAN_VS_AI)
        {
            if (firstPlayer == 2)
            {
            	// Human vs. AI: switch to the mode where the AI moves first when player 2 is chosen to start
                playersChoice = GameCustomisation.AI_VS_HUMAN;
                this.playersChoice = playersChoice;
            }
        }
        else if (playersChoice == GameCustomisation.AI_VS_HUMAN)
        {
            if (firstPlayer == 1)
            {
                // Human vs. AI: switch to the mode where the human moves first when player 1 is chosen to start
                playersChoice = GameCustomisation.HUMAN_VS_AI;
                this.playersChoice = playersChoice;
            }
        }
        
        // Only the first instance creates the shared scores. Later instances only point it at
        // their own view when they have one, keeping the earlier counts.
        if (scores == null) 
        {
        	scores = new ScoreKeeping(scoresView);
        }
        else 
        {
        	if (!noScores)
        	{
            	scores.setView(scoresView);
        	}
        }
        if (!noScores)
        {
        	// Uses the normalised mode, so the info text names the mode that is actually played.
        	scores.setInfoText(GameCustomisation.getInfoString(parentContext, playersChoice, difficultyChoice, weights));
        }
        
        // Set up the players for the chosen mode and make the first move if it is the AI's turn
        if (playersChoice == GameCustomisation.HUMAN_VS_AI)
        {
            if (firstPlayer == 0)
            {
                // By default (not specifying the starting player), player 1 goes first
                firstPlayer = 1;
                this.firstPlayer = firstPlayer;
            }
        	control.gameRunning = true;
        }
        else if (playersChoice == GameCustomisation.AI_VS_HUMAN)
        {
            if (firstPlayer == 0)
            {
                // By default (not specifying or having randomized the starting player), make the AI go first if Player vs. AI
                firstPlayer = 2;
                this.firstPlayer = firstPlayer;
            }
        	control.gameRunning = true;
        	
        	// Hands the turn to player 2, the AI, before any drop and decrements movesOccurred
        	// with it. Every mode that lets player 2 start uses this same pairing. Column -1 then
        	// lets the AI choose its opening move.
        	changePlayers();
        	control.movesOccurred--;
        	playerMakeMove(-1);
        }
        else if (playersChoice == GameCustomisation.HUMAN_VS_HUMAN)
        {
            if (firstPlayer == 0)
            {
                // By default (not specifying the starting player), player 1 goes first if Player vs. Friend
                firstPlayer = 1;
                this.firstPlayer = firstPlayer;
            }
        	// The AIPlayer made earlier is dropped here; both sides play by the columns passed to
        	// playerMakeMove.
        	this.player2 = new HumanPlayer(2);
        	
        	//control starts as the first player or does the switch
        	if (firstPlayer == 2)
        	{
        		this.changePlayers();
        		control.movesOccurred--;
        	}
        	control.gameRunning = true;
        }
        else if (playersChoice == GameCustomisation.AI_VS_AI)
        {
            if (firstPlayer == 0)
            {
                // By default (not specifying the starting player), player 1 goes first if AI vs. AI
                firstPlayer = 1;
                this.firstPlayer = firstPlayer;
            }

        	// Player 1 becomes an AI with the same weights as player 2. Delays are enabled on both
        	// so their moves can be followed on screen.
        	this.player1 = new AIPlayer(1, board);
        	
            AIPlayer player1 = (AIPlayer) this.player1;
            AIWeightings.updateAIPlayer(weights, player1);
            
            player1.setDelayEnabled(true);
            player2.setDelayEnabled(true);
            
        	//control starts as the first player or does the switch
        	if (firstPlayer == 2)
        	{
        		this.changePlayers();
        		control.movesOccurred--;
        	}
        	control.gameRunning = true;
        	
        	// With auto-play on, the first AI move starts now, and control.started stops
        	// updateAivaiAutoPlayEnabled from starting a second chain. With auto-play off, play
        	// waits for that method to start it.
        	if(aivaiAutoPlayEnabled)
        	{
            	control.started = true;
            	playerMakeMove(-1);
        	}
        }
        else if (playersChoice == GameCustomisation.ONLINE_MULTIPLAYER)
        {
            if (firstPlayer == 0)
            {
                // By default (not specifying the starting player), player 1 goes first
                firstPlayer = 1;
                this.firstPlayer = firstPlayer;
            }

            // Dialogs for a cancelled or expired match are shown, but setup still goes on, so the
            // board and players exist behind the dialog.
            onlineMatch = new TurnBasedMatchHelper(this, multiMatch, board, firstPlayerSwapping, image);
            if(onlineMatch.isCancelled()) {
                image.showMatchCancelledDialog();
            }
            else if(onlineMatch.isExpired())
            {
                image.showMatchExpiredDialog();
            }
            // The match creator is always player 1 on this board, whichever side is local.
            if(onlineMatch.isLocalPlayerCreator())
            {
                player1 = new OnlineLocalPlayer(1, onlineMatch);
                player2 = new OnlineOpponentPlayer(2, onlineMatch);
            }
            else
            {
                player1 = new OnlineOpponentPlayer(1, onlineMatch);
                player2 = new OnlineLocalPlayer(2, onlineMatch);
            }

            //control starts as the first player or does the switch
            if (onlineMatch.isLocalPlayerCreator() && !onlineMatch.isSetupComplete())
            {
                //first turn, creator makes the turn
                if (firstPlayer == 2 && onlineMatch.getCurrentPlayer() == 1) {
                    Participant enemy = onlineMatch.getOpponentParticipant();
                    onlineMatch.finishTurn(enemy == null? null : enemy.getParticipantId());

                    this.changePlayers();
                    control.movesOccurred--;
                }
            }
            else if(onlineMatch.getCurrentPlayer() != 1) {
                this.changePlayers();
                control.movesOccurred--;
            }

            control.gameRunning = true;

            // A non-empty board here means a match is being resumed with the local player to move,
            // so a short toast tells them.
            if(onlineMatch.getCurrentPlayer() == onlineMatch.getLocalPlayer() && !this.board.isEmpty()) {
                Context context = parentActivityContext.getApplicationContext();
                String text = image.getResources().getString(R.string.multiplayer_your_turn);
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
        
        image.invalidate();
        // Keeping the low 32 bits still gives a correct difference for elapsed times under about
        // 24 days, because int subtraction wraps the same way.
        startTime = Long.valueOf(SystemClock.uptimeMillis()).intValue();
    }

    /**
     * Switches the turn in control. Online, it shows a dialog if the match has been cancelled or
     * has expired, and uses postInvalidate so the redraw also works when called off the UI thread.
     */
    private void changePlayers() {
        control.change();

        if(playersChoice == GameCustomisation.ONLINE_MULTIPLAYER) {
            if(onlineMatch.isCancelled()) {
                image.showMatchCancelledDialog();
            }
            else if(onlineMatch.isExpired())
            {
                image.showMatchExpiredDialog();
            }
        }
        
        if (playersChoice == GameCustomisation.ONLINE_MULTIPLAYER)
        {
        	image.postInvalidate();
        }
    }
	
	
    /**
     * Precondition: column -1 is only valid when the current player is an AIPlayer, since the
     * player is cast to one to choose the column. Nothing happens once control.gameRunning is
     * false.
     */
    public void playerMakeMove(int column) 
	{
	    // Current player makes a move (column -1 lets the AI choose) and the drop is animated
		if(control.gameRunning)
		{
			Point lastPlayed;
			
			if (control.p1go()) {
				if(column != -1)
				{
					lastPlayed = player1.moveTo(board, column);
				}
				else
				{
					lastPlayed = ((AIPlayer)player1).move(control, firstPlayer);
				}
			}
			else {
				if(column != -1)
				{
					lastPlayed = player2.moveTo(board, column);
				}
				else
				{
					lastPlayed = ((AIPlayer)player2).move(control, firstPlayer);
				}
			}

            // A null point means no piece was placed, so there is nothing to animate.
            if(lastPlayed != null)
            {
                image.animateDrop(lastPlayed, board, true);
            }
		}
	}
    
    

	/**
	 * Handles the piece that was just placed. Until changePlayers runs at the end, control.p1go()
	 * still refers to the player who dropped it, which the winner and notification logic rely on.
	 */
	public void afterPlayerMadeMove(Point lastPlayed)
	{
        if(achievements != null) {
            achievements.events.onDropCounter(player1, player2);
        }

        // Notify particular player that they played a move (for online gameplay)
        if (control.p1go())
        {
        	player1.afterMadeMove(lastPlayed);
        }
        else
        {
        	player2.afterMadeMove(lastPlayed);
        }

		// A game stopped through GameEnder has gameRunning false, so no win, tie or next move is
		// processed.
		if(control.gameRunning)							// Can only play if the game has not finished
		{
			int currentTime = Long.valueOf(SystemClock.uptimeMillis()).intValue()-startTime;
			Point[] winPoints = control.checkForWinFromLastPlayed(board, lastPlayed);
			
			if (winPoints != null)	// Is there a winner?
			{
                image.drawWinPoints(winPoints, board);

                if (!noScores) {
                    scores.incrementRound();
                }

                int winner;
                String colour;
                // The mover is the winner. Player 1 is always reported to achievements as a win
                // and player 2 as a loss, whatever the mode.
                if (control.p1go()) {
                    winner = 1;
                    colour = "purple";
                    if (!noScores) {
                        scores.incrementRedScore();
                    }

                    if(achievements != null) {
                        achievements.events.onWin(playersChoice, difficultyChoice, usingDefaultPresetWeights, board, control.movesOccurred);
                    }
                } else {
                    winner = 2;
                    colour = "green";
                    if (!noScores) {
                        scores.incrementYellowScore();
                    }

                    if(achievements != null) {
                        achievements.events.onLose(playersChoice, difficultyChoice, usingDefaultPresetWeights, board);
                    }
                }
                if(achievements != null) {
                    achievements.events.onGameOver(player1, player2, playersChoice);
                }
                final Resources resources = parentActivityContext.getResources();
                // The colour word replaces the [colour] placeholder in the localised string.
                String endMessage = resources.getString(R.string.player_colour_won).replace("[colour]", colour);

                System.out.println(endMessage);

                // In AI vs AI auto-play the next round starts after one second on a background
                // thread, keeping the options and rotating the first player, unless the game has been
                // ended meanwhile. No dialog is shown.
                if(playersChoice == GameCustomisation.AI_VS_AI && aivaiAutoPlayEnabled)
                {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {}
                            if (!ended) restart(true);
                        }
                    }).start();
                }
                else if(playersChoice == GameCustomisation.ONLINE_MULTIPLAYER)
                {
                    onlineMatch.finishMatchWithDialog(endMessage);
                }
                else {
                    showWinDialog(winner, currentTime);
                }
            }
			else if (board.full()) // Is the board full?
			{
                if (!noScores) {
                    scores.incrementRound();
                }
                if(achievements != null) {
                    achievements.events.onGameOver(player1, player2, playersChoice);
                }
				final Resources resources = parentActivityContext.getResources();
				final String endMessage = resources.getString(R.string.board_full);
				
				System.out.println(endMessage);
			
				// The same three-way choice as for a win: online matches finish through the
				// helper, AI vs AI auto-play restarts after one second on a background thread
				// unless ended is set, and all other modes show the dialog.
				if(playersChoice != GameCustomisation.AI_VS_AI || !aivaiAutoPlayEnabled)
				{
                    if(playersChoice == GameCustomisation.ONLINE_MULTIPLAYER)
                    {
                        onlineMatch.finishMatchWithDialog(endMessage);
                    }
                    else {
                        showWinDialog(0, currentTime);
                    }
				}
				else
				{
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {}
							if (!ended) restart(true);
						}
					}).start();
				}
			}
            else
			{
				// No win and no tie, so the turn passes on. If the new current player is an AI,
				// its move is requested at once, so AI vs AI keeps alternating until a win or a
				// full board.
				changePlayers();
				
				if (control.gameRunning)
				{
					// Make additional move, if AI player
					if (control.p1go() && player1 instanceof AIPlayer)
					{
						playerMakeMove(-1);
					}
					else if (!control.p1go() && player2 instanceof AIPlayer)
					{
						playerMakeMove(-1);
					}
				}
			}
		}
	}
	
	/**
	 * Scores are always cleared. During a running AI vs AI game the game is not restarted: the
	 * choices fall back to defaults and all delays are removed so the current game finishes
	 * quickly. Otherwise a fresh default game starts.
	 */
	public void resetButtonPressed()
	{
		if (!noScores)
		{
			scores.reset();
		}

		if(player1 instanceof AIPlayer && player2 instanceof AIPlayer && image.isStarted())
		{
			difficultyChoice = GameCustomisation.DIFFICULTY_DEFAULT;
			playersChoice = GameCustomisation.PLAYERS_DEFAULT;
			
			player1.setDelayEnabled(false);
			player2.setDelayEnabled(false);
			
			image.removeDropAnimationDelay();
		}
		else
		{
			restart();
		}	
	}
	
	// Restarts the game, optionally keeping the current options and moving on to the next first player
	public void restart(boolean keepCustomisation, boolean doPlayerSwapping)
	{
        // With an activity, the game restarts by finishing it and launching a new
        // GameBoardActivity from an intent. A fresh game passes only default choices and weights,
        // so board size and first player come from the receiving side.
        if(parentActivityContext instanceof Activity) {
            Intent intent = new Intent(this.parentActivityContext, GameBoardActivity.class);
            if (keepCustomisation) {
                intent.putExtra(IntentExtraKeys.PLAYERS_CHOICE, playersChoice);
                intent.putExtra(IntentExtraKeys.DIFFICULTY_CHOICE, difficultyChoice);
                intent.putExtra(IntentExtraKeys.BOARD_SIZE_X, boardSizeX);
                intent.putExtra(IntentExtraKeys.BOARD_SIZE_Y, boardSizeY);
                intent.putExtra(IntentExtraKeys.AI_WEIGHTS, weights);

                // The online match object travels with the intent so the new board reopens the
                // same match.
                if (onlineMatch != null) {
                    intent.putExtra(IntentExtraKeys.MULTIPLAYER_MATCH, onlineMatch.getMatchObject());
                }

                intent.putExtra(IntentExtraKeys.IS_NEW_GAME, false);

                // firstPlayerSwapping of 0 turns rotation off. Without rotation the next board
                // keeps this round's first player.
                if (doPlayerSwapping && firstPlayerSwapping != GameCustomisation.DISABLED) {
                    // A full board with control still running counts as a tie. Otherwise the
                    // player whose turn it is, the last mover, counts as the winner.
                    getNextFirstPlayer(board.full() && control.gameRunning);
                }
                intent.putExtra(IntentExtraKeys.FIRST_PLAYER, firstPlayer);
            } else {
                intent.putExtra(IntentExtraKeys.PLAYERS_CHOICE, GameCustomisation.PLAYERS_DEFAULT);
                intent.putExtra(IntentExtraKeys.DIFFICULTY_CHOICE, GameCustomisation.DIFFICULTY_DEFAULT);
                intent.putExtra(IntentExtraKeys.AI_WEIGHTS, weights);

                intent.putExtra(IntentExtraKeys.IS_NEW_GAME, true);
            }
            ((Activity)parentActivityContext).finish();
            parentActivityContext.startActivity(intent);
            new ActivityAnimator((GameBoardActivity)this.parentActivityContext).enterFromBottom();
        }
        else {
            // Without an activity, each listener first gets the rotated first player, only when
            // rotation applies, and is then told to restart.
            if(doPlayerSwapping && firstPlayerSwapping != GameCustomisation.DISABLED) {
                getNextFirstPlayer(board.full() && control.gameRunning);
            }
            for(GameRestartListener l : gameRestartListeners) {
                if(doPlayerSwapping && firstPlayerSwapping != GameCustomisation.DISABLED) {
                    l.setFirstPlayer(firstPlayer);
                }
                l.onGameRestart();
            }
        }
	}

    /**
     * Maps the round's outcome to 0 for a tie, or to the player who moved last, and lets
     * Player.getNextFirstPlayer choose the next opener. For example, if player 2 won and
     * firstPlayer was 1, it calls getNextFirstPlayer(mode, 1, 2).
     */
    private void getNextFirstPlayer(boolean isTie) {
        int wp;
        if(isTie) {
            wp = 0;
        } else {
            wp = control.p1go() ? 1 : 2;
        }
        firstPlayer = Player.getNextFirstPlayer(firstPlayerSwapping, firstPlayer, wp);
    }

    /**
     * Rotation is on by default for this overload.
     */
    public void restart(boolean keepCustomisation)
	{
		restart(keepCustomisation, true);
	}
	
	/**
	 * Starts a fresh game with default options.
	 */
	private void restart()
	{
		restart(false);
	}

    public void resetScores()
    {
        if (!noScores)
        {
            scores.reset();
        }
    }

    /**
     * Gathers everything the end-of-round dialog shows and keeps it so redisplayWinDialog can show
     * it again. Only human-involving, non-online rounds reach this.
     */
    private void showWinDialog(int winner, int currentTime)
    {
        WinDialogProperties props = new WinDialogProperties();
        props.winner = winner;
        props.playersChoice = playersChoice;
        props.difficultyChoice = difficultyChoice;
        props.scores = scores;
        // The achievement collections are copied into new arrays and a new map, so the dialog
        // keeps this round's values. Without achievements the dialog lists none.
        if(achievements != null) {
            props.newAchieves = achievements.achieved.toArray(new AchievementConstants.AchievementId[achievements.achieved.size()]);
            props.incrementedAchieves = new HashMap<>(achievements.incremented);
            props.revealedAchieves = achievements.revealed.toArray(new AchievementConstants.AchievementId[achievements.revealed.size()]);
        }
        props.playerSwapping = firstPlayerSwapping;
        props.firstPlayer = firstPlayer;
        props.currentTime = currentTime;
        props.bestTime = getBestTime();
        props.areWeightsModified = !usingDefaultPresetWeights;

        this.currentWinDialogProps = props;
        image.showWinDialog(props);
    }

    /**
     * Shows the last win dialog again with its delay off. It does nothing before any win dialog
     * has been shown.
     */
    public void redisplayWinDialog() {
        if(this.currentWinDialogProps != null) {
            this.currentWinDialogProps.delayEnabled = false;
            image.showWinDialog(currentWinDialogProps);
        }
    }

    /**
     * Applies the new weights to each AI side and refreshes the info text. It recomputes the
     * preset flag, which changes where the best time comes from.
     */
    public void updateWeights(AIWeightings weights) {
        this.weights = weights;

        if(player1 instanceof AIPlayer) {
            AIWeightings.updateAIPlayer(weights, (AIPlayer)player1);
        }
        if(player2 instanceof  AIPlayer) {
            AIWeightings.updateAIPlayer(weights, (AIPlayer)player2);
        }
        if(!noScores) {
            scores.setInfoText(GameCustomisation.getInfoString(parentActivityContext, playersChoice, difficultyChoice, weights));
        }

        usingDefaultPresetWeights = weights.equalsDifficultyPreset(difficultyChoice);
    }

    public void updateAivaiAutoPlayEnabled(boolean value) {
        this.aivaiAutoPlayEnabled = value;
        // Starts AI vs AI play only if it has not started yet. control.started ensures that only
        // one move chain runs.
        if(value && playersChoice == GameCustomisation.AI_VS_AI && !control.started)
        {
            control.started = true;
            playerMakeMove(-1);
        }
    }

    /**
     * Takes effect at the next restart's rotation and the next win dialog.
     */
    public void updateFirstPlayerSwapping(int mode) {
        this.firstPlayerSwapping = mode;
    }

    public void startRematch(TurnBasedMatch match) {
        ((GameBoardActivity)parentActivityContext).startRematch(match);
    }

    /**
     * Becomes true only when a win or tie dialog was shown. Auto-play and online endings never set
     * it.
     */
    public boolean isRoundFinished() {
        return currentWinDialogProps != null;
    }

    /**
     * With preset weights, the best time comes from preferences for the current difficulty. It is
     * Integer.MAX_VALUE when nothing is stored or the difficulty is none of the five listed. With
     * custom weights, the best time is the session best held in the weights.
     */
    private int getBestTime()
    {
        int bestTime = Integer.MAX_VALUE;
        if(usingDefaultPresetWeights)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parentActivityContext);
            if(difficultyChoice == GameCustomisation.DUMB)
            {
                bestTime = prefs.getInt(SharedPreferencesKeys.BEST_TIME_DUMB, Integer.MAX_VALUE);
            }
            else if(difficultyChoice == GameCustomisation.EASY)
            {
                bestTime = prefs.getInt(SharedPreferencesKeys.BEST_TIME_EASY, Integer.MAX_VALUE);
            }
            else if(difficultyChoice == GameCustomisation.REGULAR)
            {
                bestTime = prefs.getInt(SharedPreferencesKeys.BEST_TIME_REGULAR, Integer.MAX_VALUE);
            }
            else if(difficultyChoice == GameCustomisation.HARD)
            {
                bestTime = prefs.getInt(SharedPreferencesKeys.BEST_TIME_HARD, Integer.MAX_VALUE);
            }
            else if(difficultyChoice == GameCustomisation.RIDICULOUS)
            {
                bestTime = prefs.getInt(SharedPreferencesKeys.BEST_TIME_RIDICULOUS, Integer.MAX_VALUE);
            }
        }
        else
        {
            bestTime = weights.sessionBestTime;
        }
        return bestTime;
    }

    /**
     * Returns 0 until some MainGame has created the shared scores.
     */
    public static int getRound() {
        return scores != null? scores.getRound() : 0;
    }

    /**
     * An inner class, so it acts on this game's players, image and flags. endGame sets ended
     * first, so a pending auto-play restart does nothing.
     */
    public abstract class GameEnder {
        public final void endGame() {
            ended = true;
            // A running AI vs AI game is stopped, and its delays are removed so that moves still
            // in progress finish fast. A background thread polls every 10 ms until the image and
            // both players are idle, then calls onGameEnded on that thread. In all other cases
            // onGameEnded runs at once on the caller's thread.
            if(player1 instanceof AIPlayer && player2 instanceof AIPlayer && image.isStarted()) {
                player1.setDelayEnabled(false);
                player2.setDelayEnabled(false);
                image.removeDropAnimationDelay();
                control.gameRunning = false;

                // Wait for running moves and animations to finish before ending
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while(image.isBusy() || player1.isBusy() || player2.isBusy()) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {}
                        }
                        onGameEnded();
                    }
                }).start();
            }
            else {
                onGameEnded();
            }
        }

        protected abstract void onGameEnded();
    }

    /**
     * Static, so callers can supply the end action without a MainGame. createGameEnder wraps it in
     * a GameEnder bound to this game.
     */
    public static abstract class GameEnderAction {
        protected abstract void onGameEnded();
    }

    public GameEnder createGameEnder(final GameEnderAction gea) {
        return new GameEnder() {
            @Override
            protected void onGameEnded() {
                gea.onGameEnded();
            }
        };
    }

    /**
     * Only valid in online mode; onlineMatch is null otherwise.
     */
    public void cancelOnlineMatch() {
        onlineMatch.cancelMatch();
    }

    /**
     * Used only when the context is not an Activity. restart calls setFirstPlayer before
     * onGameRestart, and only when rotation applies.
     */
    public static abstract class GameRestartListener {
        public abstract void onGameRestart();
        public abstract void setFirstPlayer(int firstPlayer);
    }

    /**
     * The set is a HashSet, so adding the same listener twice has no extra effect, and the order
     * of notification is not fixed.
     */
    public void addGameRestartListener(GameRestartListener listener) {
        gameRestartListeners.add(listener);
    }

    public void removeAllGameRestartListeners() {
        gameRestartListeners.clear();
    }
}
