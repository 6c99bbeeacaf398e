/*
 * Mutable holder for account-SDK init settings: the fromId and gameId strings, the landS and
 * banhaoPack flags and an x/y pair of ints. Every field keeps its Java default (null, false or 0)
 * until its setter runs, and nothing here checks the values.
 */
package cn.ks.sdk.entry;

/**
 * 账号 SDK 初始化参数
 */
public class QianxiinitInfo {
    private String fromId;
    private String gameId;
    private boolean landS;
    private int xLocation;
    private int yLocation;
    private boolean banhaoPack;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isLandS() {
        return landS;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }

    public boolean isBanhaoPack() {
        return banhaoPack;
    }

    public void setBanhaoPack(boolean banhaoPack) {
        this.banhaoPack = banhaoPack;
    }
}
