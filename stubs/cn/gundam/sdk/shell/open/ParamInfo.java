// Stand-in for the channel's game SDK (a sign-in and billing service, not rebuilt): the game's init parameters.
package cn.gundam.sdk.shell.open;

public class ParamInfo {
	private int gameId;
	private int cpId;
	private int serverId;
	private boolean enablePayHistory;
	private boolean enableUserChange;
	private UCOrientation orientation;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setEnablePayHistory(boolean enablePayHistory) {
		this.enablePayHistory = enablePayHistory;
	}

	public void setEnableUserChange(boolean enableUserChange) {
		this.enableUserChange = enableUserChange;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}
}
