/*
 * Mutable holder for one match record, filled by ResultsParser and used for both fixtures and
 * results. Fields that a parse method does not set keep Java defaults: a fixture has zero scores
 * and a null matchResult, while a result has a null matchTime.
 */
package app.lotto;

public class SportMatch {

    private String homeTeam;
    private String awayTeam;
    private String matchResult;
    private String matchDate;
    private String listNum;
    /**
     * Date of the list as the number produced by parseDate; 0 until set.
     */
    private long listDate;
    /**
     * Both scores default to 0, so a fixture cannot be told apart from a goalless result by these
     * two fields alone.
     */
    private int homeScore;
    private int awayScore;
    private String matchTime;

    public SportMatch() {
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public long getListDate() {
        return listDate;
    }

    public String getListNum() {
        return listNum;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public String getMatchResult() {
        return matchResult;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setListDate(long listDate) {
        this.listDate = listDate;
    }

    public void setListNum(String listNum) {
        this.listNum = listNum;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public void setMatchResult(String matchResult) {
        this.matchResult = matchResult;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public void setAwayScore(int awayScore) {
        this.awayScore = awayScore;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }
}
