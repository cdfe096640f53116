/*
 * Holds the login state in one shared instance reached through getInstance. Plain accessors cover
 * the row id, the credentials, the server user id, the nickname and the result texts.
 */
package login.co.jp;

/**
 * ログイン状態を保持するシングルトン。<br>
 * LoginThreadが結果を書き込み、画面とSnsStatusDaoが読み取る。
 */
public class SnsStatus {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final SnsStatus instance = new SnsStatus();

	/** sns_statusテーブルの行ID */
	private int id;

	private String loginId;

	private String password;

	/** サーバーのユーザーID（0:未ログイン） */
	private int uid;

	/** ニックネーム */
	private String name;

	/** エラーダイアログのタイトル */
	private String errorDialogMsg;

	/** 結果メッセージ（成功時はLoginThread.LOGIN_SUCCESS） */
	private String message;

	private SnsStatus() {
	}

	public static SnsStatus getInstance() {
		return instance;
	}

	/**
	 * 直前のログインが成功したかを返す。
	 */
	public boolean loginCheck() {
		// Calling equals on the constant means a null message, as before any login, gives false
		// instead of throwing.
		return LoginThread.LOGIN_SUCCESS.equals(message);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getErrorDialogMsg() {
		return errorDialogMsg;
	}

	public void setErrorDialogMsg(String errorDialogMsg) {
		this.errorDialogMsg = errorDialogMsg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
