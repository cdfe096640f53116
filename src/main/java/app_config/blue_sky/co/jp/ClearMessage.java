/*
 * Plain holder for one row of the clear_message table: ClearMessageDao fills it from cursor
 * columns and writes it back through insert and update, and DBHelper writes the same columns
 * directly when seeding. The constants give the allowed values of the message type, check and
 * display fields.
 */
package app_config.blue_sky.co.jp;

public class ClearMessage {

    private int id;
    /**
     * Holds one of the MESSAGE_TYPE values; DBHelper seeds GOOD, NORMAL and BAD rows from three
     * separate asset files.
     */
    private int message_type;
    /**
     * As seeded by DBHelper this is the position of the source file plus one, so 1 for good, 2 for
     * normal and 3 for bad, not a running count of messages.
     */
    private int message_number;
    /**
     * Stored in the clear_messge_check column; seeded rows start at MESSAGE_CHECK_OFF.
     */
    private int message_check;
    private int characterId;
    /**
     * In seeded rows an empty string means the message belongs to no payment item, and such rows
     * are stored with IS_DISPLAY_ON.
     */
    private String paymentItemId;
    private String messageResource;
    private String movieResource;
    /**
     * Seeded rows get a single space here and in the English field when the JSON entry has no
     * image key, because both columns are not null.
     */
    private String characterImageResourcesJa;
    private String characterImageResourcesEn;
    /**
     * Holds IS_DISPLAY_ON or IS_DISPLAY_OFF. Seeded rows tied to a payment item start at 0, the
     * others at 1, and updateIsDisplay sets every row of a payment item to 1.
     */
    private int isDisplay;

    // メッセージチェックの表示の判定。設定された場合一度はそのメッセージを表示しない為
    /** 未表示の印 */
    public static final int MESSAGE_CHECK_OFF = 0;
    /** 表示済みの印 */
    public static final int MESSAGE_CHECK_ON = 1;

    //メッセージの良し悪しの判定
    /** メッセージタイプが「いい」 */
    public static final int MESSAGE_TYPE_GOOD = 0;
    /** メッセージタイプが「悪い」 */
    public static final int MESSAGE_TYPE_BAD = 1;
    /** メッセージタイプが「普通」 */
    public static final int MESSAGE_TYPE_NORMAL = 2;

    /** 表示の印 */
    public static final int IS_DISPLAY_ON = 1;
    /** 非表示の印 */
    public static final int IS_DISPLAY_OFF = 0;


    public void setMessage_check(int message_check) {
        this.message_check = message_check;
    }

    public int getMessage_check() {
        return message_check;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_number(int message_number) {
        this.message_number = message_number;
    }

    public int getMessage_number() {
        return message_number;
    }

    public int getCharacterId() {
        return characterId;
    }

    public void setCharacterId(int characterId) {
        this.characterId = characterId;
    }

    public String getPaymentItemId() {
        return paymentItemId;
    }

    public void setPaymentItemId(String paymentItemId) {
        this.paymentItemId = paymentItemId;
    }

    public String getMessageResource() {
        return messageResource;
    }

    public void setMessageResource(String messageResource) {
        this.messageResource = messageResource;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getMovieResource() {
        return movieResource;
    }

    public void setMovieResource(String movieResource) {
        this.movieResource = movieResource;
    }

    public String getCharacterImageResourcesJa() {
        return characterImageResourcesJa;
    }

    public void setCharacterImageResourcesJa(String characterImageResourcesJa) {
        this.characterImageResourcesJa = characterImageResourcesJa;
    }

    public String getCharacterImageResourcesEn() {
        return characterImageResourcesEn;
    }

    public void setCharacterImageResourcesEn(String characterImageResourcesEn) {
        this.characterImageResourcesEn = characterImageResourcesEn;
    }
}
