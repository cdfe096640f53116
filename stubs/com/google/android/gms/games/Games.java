// Stand-in for Google Play Games' Games API (the games service is not rebuilt here): achievements and
// leaderboard scores are kept for the life of the process, and the screens that would show them are
// intents that carry them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	public static final class AchievementsApi {

		private final Set<String> unlocked = new LinkedHashSet<String>();

		public synchronized void unlock(GoogleApiClient client, String achievementId) {
			unlocked.add(achievementId);
		}

		/** The achievements screen, with the unlocked ids in extra "unlocked". */
		public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
					.putExtra("unlocked", unlocked.toArray(new String[0]));
		}
	}

	public static final class LeaderboardsApi {

		/** Best (lowest) score per leaderboard. */
		private final Map<String, Long> bestScores = new HashMap<String, Long>();

		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score < best) {
				bestScores.put(leaderboardId, score);
			}
		}

		/** The leaderboard screen, with its id and the best score in extras "leaderboardId", "score". */
		public synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
					.putExtra("leaderboardId", leaderboardId);
			Long best = bestScores.get(leaderboardId);
			if (best != null) {
				intent.putExtra("score", best.longValue());
			}
			return intent;
		}
	}
}
