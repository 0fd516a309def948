/*
 * Holds one match as plain mutable fields: team names, the two scores, date and time as unparsed
 * strings, a list number, a list date held as a long, and a result string; setters accept any
 * value, including null, without checks.
 */
package app.sports;

/**
 * Sport class
 */
public class Match {

    /**
     * Stored separately from the scores rather than derived from them, so it can disagree with
     * scoreHome and scoreAway unless callers set all three together.
     */
    private String matchResult;
    /**
     * Home team
     */
    private String homeTeam;

    /**
     * Away team
     */
    private String awayTeam;

    /**
     * Home score points
     */
    private int scoreHome;

    /**
     * Away score points
     */
    private int scoreAway;

    /**
     * Match date
     */
    private String matchDate;

    /**
     * Match time
     */
    private String matchTime;
    
    /**
     * List number
     */
    private String listNum;

    /**
     * List date
     */
    private long listDate;

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    /**
     * Ints default to 0, so a match whose scores were never set reads as 0-0, the same as a real
     * goalless result.
     */
    public int getScoreHome() {
        return scoreHome;
    }

    public void setScoreHome(int scoreHome) {
        this.scoreHome = scoreHome;
    }

    public int getScoreAway() {
        return scoreAway;
    }

    public void setScoreAway(int scoreAway) {
        this.scoreAway = scoreAway;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getListNum() {
        return listNum;
    }

    public void setListNum(String listNum) {
        this.listNum = listNum;
    }

    /**
     * Defaults to 0 until set; what the long value means is decided by whoever calls setListDate.
     */
    public long getListDate() {
        return listDate;
    }

    public void setListDate(long listDate) {
        this.listDate = listDate;
    }

    public String getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(String matchResult) {
        this.matchResult = matchResult;
    }
}
