/*
 * Stand-in for the Google Play games turn-based multiplayer service: one in-memory match store
 * shared by every client of this process. A call refused by the rules of a turn-based match
 * answers a status other than STATUS_OK. Other players' listeners hear of each change on the main
 * thread. The opponent-picker and inbox screens are Google's: their intents name them, and their
 * results come back as the extras "players", "min_automatch_players", "max_automatch_players" and
 * "turn_based_match".
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google's TurnBasedMultiplayer is an interface; this stub is a concrete class that holds the
 * match store itself.
 */
public class TurnBasedMultiplayer {

    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_SHOW_INBOX = "com.google.android.gms.games.SHOW_INBOX";

    public interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    public interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    private static class MatchResult implements InitiateMatchResult, UpdateMatchResult {
        private final Status status;
        private final TurnBasedMatch match;

        MatchResult(int statusCode, TurnBasedMatch match) {
            this.status = new Status(statusCode);
            this.match = match;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    private final Map<String, TurnBasedMatch.Record> matches = new HashMap<>();
    private final Map<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> listeners = new HashMap<>();

    /**
     * The client and allowAutomatch are ignored in this stub, whereas Play Games uses
     * allowAutomatch to offer auto-match slots in the picker.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers,
            boolean allowAutomatch) {
        return new Intent(ACTION_SELECT_OPPONENTS)
                .putExtra("min_players", minPlayers)
                .putExtra("max_players", maxPlayers);
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_INBOX);
    }

    public synchronized void registerMatchUpdateListener(GoogleApiClient client,
            OnTurnBasedMatchUpdateReceivedListener listener) {
        listeners.put(client, listener);
    }

    synchronized TurnBasedMatch.Record find(String matchId) {
        return matches.get(matchId);
    }

    /** A match of the signed-in creator and the invited players: active, the creator's turn. */
    public synchronized PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client,
            TurnBasedMatchConfig config) {
        String creator = Games.Players.getCurrentPlayerId(client);
        // A match with no invited players is refused in this stub; Play Games fills empty seats
        // through auto-match criteria, which the config stub drops.
        if (creator == null || config.invitedPlayerIds.isEmpty()) {
            return new PendingResult<InitiateMatchResult>(refused());
        }
        List<String> players = new ArrayList<>();
        players.add(creator);
        players.addAll(config.invitedPlayerIds);
        return new PendingResult<InitiateMatchResult>(start(players, creator));
    }

    /** A new match of the same players, once the old one is complete; the caller creates it. */
    public synchronized PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
        String caller = Games.Players.getCurrentPlayerId(client);
        TurnBasedMatch.Record old = participantRecord(caller, matchId);
        if (old == null || old.status != TurnBasedMatch.MATCH_STATUS_COMPLETE) {
            return new PendingResult<InitiateMatchResult>(refused());
        }
        List<String> players = new ArrayList<>();
        players.add(caller);
        for (String playerId : old.playerIds) {
            if (!playerId.equals(caller)) {
                players.add(playerId);
            }
        }
        return new PendingResult<InitiateMatchResult>(start(players, caller));
    }

    /** Stores the data and passes the turn; only the player whose turn it is may take it. */
    public synchronized PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId,
            byte[] data, String nextParticipantId) {
        String caller = Games.Players.getCurrentPlayerId(client);
        TurnBasedMatch.Record r = participantRecord(caller, matchId);
        // A null next participant is refused in this stub, whereas Play Games reads null as
        // passing the turn to an auto-match slot.
        if (r == null || r.status != TurnBasedMatch.MATCH_STATUS_ACTIVE
                || !r.pendingParticipantId.equals(r.participantOf(caller))
                || !r.playerIds.contains(playerOf(r, nextParticipantId))) {
            return new PendingResult<UpdateMatchResult>(refused());
        }
        r.data = data;
        r.pendingParticipantId = nextParticipantId;
        notifyOthers(r, caller, false);
        return new PendingResult<UpdateMatchResult>(new MatchResult(GamesStatusCodes.STATUS_OK,
                new TurnBasedMatch(r, caller)));
    }

    public synchronized PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        String caller = Games.Players.getCurrentPlayerId(client);
        TurnBasedMatch.Record r = participantRecord(caller, matchId);
        if (r == null || (r.status != TurnBasedMatch.MATCH_STATUS_ACTIVE
                && r.status != TurnBasedMatch.MATCH_STATUS_COMPLETE)) {
            return new PendingResult<UpdateMatchResult>(refused());
        }
        r.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        notifyOthers(r, caller, false);
        return new PendingResult<UpdateMatchResult>(new MatchResult(GamesStatusCodes.STATUS_OK,
                new TurnBasedMatch(r, caller)));
    }

    /**
     * This stub returns nothing, unlike Play Games, whose cancelMatch gives a PendingResult, so a
     * refused cancel passes silently.
     */
    public synchronized void cancelMatch(GoogleApiClient client, String matchId) {
        String caller = Games.Players.getCurrentPlayerId(client);
        TurnBasedMatch.Record r = participantRecord(caller, matchId);
        if (r != null && r.status == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
            r.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
            notifyOthers(r, caller, true);
        }
    }

    private MatchResult start(List<String> players, String creator) {
        TurnBasedMatch.Record r = new TurnBasedMatch.Record("match_" + (matches.size() + 1), players);
        matches.put(r.matchId, r);
        notifyOthers(r, creator, false);
        return new MatchResult(GamesStatusCodes.STATUS_OK, new TurnBasedMatch(r, creator));
    }

    private static MatchResult refused() {
        return new MatchResult(GamesStatusCodes.STATUS_REFUSED, null);
    }

    private TurnBasedMatch.Record participantRecord(String playerId, String matchId) {
        TurnBasedMatch.Record r = matches.get(matchId);
        return r != null && playerId != null && r.playerIds.contains(playerId) ? r : null;
    }

    private static String playerOf(TurnBasedMatch.Record r, String participantId) {
        for (String playerId : r.playerIds) {
            if (r.participantOf(playerId).equals(participantId)) {
                return playerId;
            }
        }
        return null;
    }

    private void notifyOthers(final TurnBasedMatch.Record r, String actor, final boolean removed) {
        for (Map.Entry<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> e : listeners.entrySet()) {
            final String viewer = e.getKey().getPlayerId();
            final OnTurnBasedMatchUpdateReceivedListener listener = e.getValue();
            if (e.getKey().isConnected() && !viewer.equals(actor) && r.playerIds.contains(viewer)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (removed) {
                            listener.onTurnBasedMatchRemoved(r.matchId);
                        } else {
                            listener.onTurnBasedMatchReceived(new TurnBasedMatch(r, viewer));
                        }
                    }
                });
            }
        }
    }
}
