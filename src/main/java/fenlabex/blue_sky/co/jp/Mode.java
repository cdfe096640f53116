package fenlabex.blue_sky.co.jp;

/**
 * モードテーブルから取得したデータを格納したり、挿入時に使用したりするデータモデルクラス
 *
 */
public class Mode {

	/** ID */
	private int id;
	
	/** キャラクターID */
	private int characterId;

	/** クリア時間 */
	private long clearTime;

	/** 色 */
	private String color;

	/** パネルの種類 */
	private int panel;

	/** プレイモード */
	private String playMode;

	/** 判定のサイズ */
	private int judge;
	
	/** 種別 */
	private int type;
	
	/** ステージＩＤ */
	private int stageId;
	
	/** モードＩＤ */
	private int modeId;
	
	/** ステージに結び付いているキャラクターＩＤ */
	private int stageCharacterId;
	
	/** ステージのクリア時間 */
	private long time;
	
	/**
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id セットする id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return characterId
	 */
	public int getCharacterId() {
		return characterId;
	}
	/**
	 * @param characterId セットする characterId
	 */
	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}
	/**
	 * @return clearTime
	 */
	public long getClearTime() {
		return clearTime;
	}
	/**
	 * @param clearTime セットする clearTime
	 */
	public void setClearTime(long clearTime) {
		this.clearTime = clearTime;
	}
	/**
	 * @return color
	 */
	public String getColor() {
		return color;
	}
	/**
	 * @param color セットする color
	 */
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * @return panel
	 */
	public int getPanel() {
		return panel;
	}
	/**
	 * @param panel セットする panel
	 */
	public void setPanel(int panel) {
		this.panel = panel;
	}
	/**
	 * @return playMode
	 */
	public String getPlayMode() {
		return playMode;
	}
	/**
	 * @param playMode セットする playMode
	 */
	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	/**
	 * @return judge
	 */
	public int getJudge() {
		return judge;
	}

	/**
	 * @param judge セットする judge
	 */
	public void setJudge(int judge) {
		this.judge = judge;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * stageId, modeId, stageCharacterId and time come from the joined stage row in
	 * ModeDao.selectByCharacterId. They are 0 when no stage row matched. ModeDao.insert never
	 * writes them.
	 */
	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public int getModeId() {
		return modeId;
	}

	public void setModeId(int modeId) {
		this.modeId = modeId;
	}

	public int getStageCharacterId() {
		return stageCharacterId;
	}

	public void setStageCharacterId(int stageCharacterId) {
		this.stageCharacterId = stageCharacterId;
	}

	/**
	 * Stage clear time, distinct from clearTime, which is stored in the mode table itself.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
