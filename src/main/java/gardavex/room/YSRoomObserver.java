package gardavex.room;

/**
 * Room callbacks of the YS room interface: those of CHRoomObserver plus the two token events.
 */
public interface YSRoomObserver extends CHRoomObserver {

    /**
     * The engine needs a new token to go on.
     */
    void onRequestToken();

    /**
     * The current token expires soon.
     */
    void onTokenWillExpire();
}
