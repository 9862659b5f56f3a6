/*
 * Stand-in for a Google Play games turn-based match. It is a view of the in-memory service's
 * record of the match, as seen by one player: status and data are always current. As a Parcelable
 * it travels as the match id and that player.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Google's TurnBasedMatch is an interface; this stub is a concrete class that wraps a Record.
 */
public class TurnBasedMatch implements Parcelable {

    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    /** The service's record of one match. Participant ids are "p_1", "p_2"...; p_1 created it. */
    static class Record {
        final String matchId;
        final List<String> playerIds;
        int status = MATCH_STATUS_ACTIVE;
        String pendingParticipantId;
        byte[] data = null;

        Record(String matchId, List<String> playerIds) {
            this.matchId = matchId;
            this.playerIds = playerIds;
            this.pendingParticipantId = participantOf(playerIds.get(0));
        }

        String participantOf(String playerId) {
            int i = playerIds.indexOf(playerId);
            return i < 0 ? null : "p_" + (i + 1);
        }
    }

    final Record record;
    private final String viewerId;

    TurnBasedMatch(Record record, String viewerId) {
        this.record = record;
        this.viewerId = viewerId;
    }

    public String getMatchId() {
        return record.matchId;
    }

    public int getStatus() {
        return record.status;
    }

    public String getCreatorId() {
        return record.participantOf(record.playerIds.get(0));
    }

    public byte[] getData() {
        return record.data;
    }

    public ArrayList<Participant> getParticipants() {
        ArrayList<Participant> participants = new ArrayList<>();
        for (String playerId : record.playerIds) {
            participants.add(new Participant(record.participantOf(playerId), playerId));
        }
        return participants;
    }

    /**
     * Play Games also has an invited turn status for players who have not yet accepted; this stub
     * never returns it, since invited players join the match at once.
     */
    public int getTurnStatus() {
        if (record.status != MATCH_STATUS_ACTIVE) {
            return MATCH_TURN_STATUS_COMPLETE;
        }
        return record.pendingParticipantId.equals(record.participantOf(viewerId))
                ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_THEIR_TURN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(record.matchId);
        out.writeString(viewerId);
    }

    public static final Parcelable.Creator<TurnBasedMatch> CREATOR = new Parcelable.Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            return new TurnBasedMatch(Games.TurnBasedMultiplayer.find(in.readString()), in.readString());
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
