package gardavex.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import gardavex.bean.RoomUser;
import gardavex.rtc.RtcEnginePlus;
import gardavex.rtc.RtcSurfaceViewRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class CHRoomInterface {
    private static CHRoomInterface mInstance;
    private static volatile Handler ApplicationHandler = null;
    private static final Object Lock = new Object();

    /**
     * Taken when the singleton is constructed, so it refers to whatever RoomListener instance
     * existed at that moment.
     */
    private RoomListener mManager = RoomListener.getInstance();
    private CHRoomInterfaceImpl mRoomImpl = CHRoomInterfaceImpl.getInstance();
    /**
     * Shared result slot for every engine call below; -1 until a call stores a value. Methods on
     * this path return whatever this holds when they return, after their task has run.
     */
    private int mResult = -1;
    /**
     * Shared slot for getMovieCurrentPosition, with the same posting behaviour as mResult; 0 until
     * first read.
     */
    private long mPosition = 0;

    /**
     * Runs the task inline when init has not yet installed a handler or the caller is already on
     * the main thread. Otherwise it posts the task to the main looper and waits until the task
     * has run.
     */
    static void RunOnUIThread(Runnable runnable) {
        // Checking the handler first means that before init every engine call runs on whatever
        // thread calls it.
        if (ApplicationHandler == null || Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // Posting is done under Lock, so posts from different threads are serialized here.
            final CountDownLatch done = new CountDownLatch(1);
            synchronized (Lock) {
                if (ApplicationHandler != null) {
                    ApplicationHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runnable.run();
                            } finally {
                                done.countDown();
                            }
                        }
                    });
                }
            }
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Lazy singleton guarded by a class-level lock. The manager and impl fields are captured once,
     * when the instance is built.
     */
    public static CHRoomInterface getInstance() {
        if (mInstance == null) {
            synchronized (CHRoomInterface.class) {
                if (mInstance == null) {
                    mInstance = new CHRoomInterface();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param drawme   未使用
     * @param settings 初始化其他配置，没有则为null
     */
    public static void init(Context context, String drawme, HashMap<String, Object> settings) {
        // The handler is bound to the application's main looper. From here on, calls made off the
        // main thread are queued there rather than run directly.
        ApplicationHandler = new Handler(context.getMainLooper());
        // The impl is initialised before the listener. Both are the same singletons this class
        // captures in its field initialisers.
        CHRoomInterfaceImpl.getInstance().init(context, settings);
        RoomListener.getInstance().init(context);
    }


    /**
     * 订阅房间事件
     *
     * @brief 用来订阅房间的信令并交给注册者们处理事件
     */
    public void registerRoomObserver(CHRoomObserver mRoomObserver) {
        // The same observer is handed to both the listener and the impl, so both deliver room
        // events to one registrant. Passing null clears it in both.
        if (mManager != null) {
            mManager.mRoomObserver = mRoomObserver;
        }
        if (mRoomImpl != null) {
            mRoomImpl.mRoomObserver = mRoomObserver;
        }
    }

    /**
     * 加入房间
     *
     * @param host     服务器地址
     * @param port     服务器端口
     * @param settings
     */
    public void joinRoom(String host, int port, Map<String, Object> settings) {
        // When the impl or its URL holder is absent, the join is dropped silently, without an
        // error or callback.
        if (mRoomImpl != null && mRoomImpl.mUrl != null) {
            mRoomImpl.mUrl.setHost(host);
            mRoomImpl.mUrl.setPort(port);
            // Host and port are written into the shared URL before joining, so they apply to this
            // and any later join.
            mRoomImpl.joinRoom(settings);
        }
    }

    /**
     * 离开房间
     *
     * @return 0 请求发送成功
     */
    public int leaveRoom() {
        // Every engine wrapper below follows this pattern: it writes its result into mResult on
        // the main thread, then returns mResult.
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Off the main thread the caller waits for this to run, so the result is reported.
                mResult = RtcEnginePlus.leaveChannel();
            }
        });
        // This is the result of this leave.
        return mResult;
    }


    /**
     * 获取自己对象
     *
     * @return 自己对象
     */
    public final RoomUser getMySelf() {
        // Returns the listener's current user object itself, not a copy. It is null when there is
        // no listener.
        if (mManager != null) {
            return mManager.mRoomUser;
        } else {
            return null;
        }
    }


    /**
     * 获取userid用户
     *
     * @return 用户对象
     */
    public RoomUser getUser(String userID) {
        // Unlike getMySelf, this does not check mManager for null.
        return mManager.getUserFromID(userID);
    }

    /**
     * 获取用户列表
     *
     * @return 用户列表
     */
    public final Map<String, RoomUser> getUsers() {
        // Returns a shallow copy, so callers can change the map without touching the listener's
        // user table. The RoomUser objects inside are still shared.
        final Map<String, RoomUser> users = new HashMap<>();
        users.putAll(mManager.mUsers);
        return users;
    }


    /*
     * @brief 房间聊天发送接口
     * @return ERRORCODE 错误码，
     */
    public int sendMessage(final String message, final String toId, final Map<String, Object> atts) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A null atts map is passed to JSONObject as-is. An empty map is serialised as
                // "{}".
                JSONObject jDict = new JSONObject(atts);
                mResult = RtcEnginePlus.sendChatMsg(toId, message, jDict.toString());
            }
        });
        return mResult;
    }

    /**
     * 修改用户属性
     *
     * @return 0成功
     * @brief 修改用户属性
     */
    public int changeUserProperty(final String uid, final String toUserId, final HashMap<String, Object> setBody) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The whole map is sent as one JSON object in a single setProperty call.
                JSONObject jdict = new JSONObject(setBody);
                mResult = RtcEnginePlus.setProperty(uid, toUserId, jdict.toString());
            }
        });
        return mResult;
    }


    /**
     * 修改用户属性
     *
     * @return 0成功
     * @brief 修改用户属性
     */
    public int changeUserProperty(final String uid, final String toUserId, final String key, final Object value) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {

                // Builds a one-entry JSON object from key and value.
                JSONObject jdict = new JSONObject();
                try {
                    jdict.put(key, value);
                } catch (JSONException e) {
                    // If the put fails, the exception is printed, and the empty object "{}" is
                    // still sent.
                    e.printStackTrace();
                }
                mResult = RtcEnginePlus.setProperty(uid, toUserId, jdict.toString());
            }
        });
        return mResult;
    }


    /**
     * 发布消息
     *
     * @brief 发布消息
     */
    public int pubMsg(final String msgName, final String msgID, final String toUserId, final String data, final boolean save,
                      final String associatedMsgID, final String associatedUserID, final String extendInfo) {

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The engine takes msgID before msgName, and the associated user id before the
                // associated message id. This is the reverse of the order of this method's
                // parameters.
                mResult = RtcEnginePlus.pubMsg(msgID, msgName, toUserId, data, associatedUserID, associatedMsgID, save, extendInfo);
            }
        });
        return mResult;
    }


    /**
     * 发布消息
     *
     * @brief 发布消息
     */
    public int pubMsg(final String msgName, final String msgID, final String toUserId, final String data, final boolean save,
                      final String associatedMsgID, final String associatedUserID) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Same as the eight-argument overload, with an empty string as extendInfo.
                mResult = RtcEnginePlus.pubMsg(msgID, msgName, toUserId, data, associatedUserID, associatedMsgID, save, "");
            }
        });
        return mResult;
    }

    /**
     * 删除消息
     *
     * @brief 删除消息
     */
    public int delMsg(final String msgName, final String msgID, final String toUserId, final String jsonObject) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Argument order is swapped here too: msgID comes before msgName.
                mResult = RtcEnginePlus.delMsg(msgID, msgName, toUserId, jsonObject);
            }
        });
        return mResult;
    }

    /**
     * 传视频采集数据前，先执行该方法
     *
     * @param cameraId 摄像头 id, 0 为前置， 1 为后置, 或第三方采集的时设置 string 自已定义
     * @param hook     true 表示传入外部采集数据，false 表示使用内部采集
     * @return 0：成功、<0：失败
     */
    public int hookLocalVideoFrame(final String cameraId, final boolean hook) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.hookLocalVideoFrame(cameraId, hook);
            }
        });
        return mResult;
    }

    /**
     * @param cameraId    摄像头id
     * @param horizontal  水平翻转
     * @param vertical    垂直翻转
     * @return 0：成功、<0：失败
     * @brief 设置水平翻转、垂面翻转
     */
    public int setCameraFlipMode(final String cameraId, final boolean horizontal,
                                 final boolean vertical) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setCameraFlipMode(cameraId, horizontal, vertical);
            }
        });
        return mResult;
    }

    /**
     * @param cameraId {@link String} 摄像头id
     * @param fromX    扭正的范围起点 x
     * @param fromY    扭正的范围起点 y
     * @param toX      扭正的范围终点 x
     * @param toY      扭正的范围终点 y
     * @return 0：成功、<0：失败
     * @brief 设置梯形矫正
     */
    public int correctCameraKeystoning(final String cameraId, final float fromX, final float fromY,
                                       final float toX, final float toY) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.correctCameraKeystoning(cameraId, fromX, fromY, toX, toY);
            }
        });
        return mResult;
    }

    /**
     * 重置梯形矫正
     *
     * @param cameraId 摄像头id
     * @return 0：成功、<0：失败
     */
    public int resetCameraKeystoning(final String cameraId) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.resetCameraKeystoning(cameraId);
            }
        });
        return mResult;
    }

    /**
     * @param cameraId   string 摄像头id
     * @param renderer   RtcSurfaceViewRenderer
     * @param renderMode 绘制方式
     * @param mirrorMode 镜像方式
     * @return 0：成功、<0：失败
     * @brief 绘制本地视频
     */
    public int startPlayLocalVideo(final String cameraId, final RtcSurfaceViewRenderer renderer,
                                   final int renderMode, final int mirrorMode) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.startPlayingLocalVideo(cameraId, renderer, renderMode, mirrorMode);
            }
        });
        return mResult;
    }

    /**
     * @param cameraId {@link String} 摄像头id
     * @return 0：成功、<0：失败
     * @brief 停止绘制本地视频
     */
    public int stopPlayLocalVideo(final String cameraId) {

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.stopPlayingLocalVideo(cameraId);
            }
        });
        return mResult;
    }

    /**
     * 设置本地视频绘制模式
     *
     * @param streamId 媒体流id
     * @param mode     绘制方式
     * @return 0：成功、<0：失败
     */
    public int setLocalVideoRenderMode(final String streamId, final int mode) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setLocalVideoRenderMode(streamId, mode);
            }
        });
        return mResult;
    }

    /**
     * @param cameraId {@link String} 摄像头id
     * @param mode     {@link Integer} 视频绘制的镜像方式:0本地画面可见的对象渲染均为镜像模式；
     *                 1本地画面不可见的其他端对象渲染均为镜像模式；
     *                 2本地画面可见的对象渲染均为镜像模式,且本地画面不可见的其他端对象渲染也为镜像模式
     *                 默认为0
     * @return 0：成功、<0：失败
     * @brief 设置本地视频的镜像
     */
    public int setLocalVideoMirrorMode(final String cameraId, final int mode) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setLocalVideoMirrorMode(cameraId, mode);
            }
        });
        return mResult;
    }

    /**
     * 设置远程视频绘制模式
     *
     * @param streamId  {@link String} 媒体流id
     * @param mode 绘制方式
     * @return 0：成功、<0：失败
     */
    public int setRemoteVideoRenderMode(final String streamId, final int mode) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setRemoteVideoRenderMode(streamId, mode);
            }
        });
        return mResult;
    }

    /**
     * 设置远程视频镜像模式
     *
     * @param streamId {@link String} 媒体流id
     * @param mode     镜像方式
     * @return 0：成功、<0：失败
     */
    public int setRemoteVideoMirrorMode(final String streamId, final int mode) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setRemoteVideoMirrorMode(streamId, mode);
            }
        });
        return mResult;
    }

    /**
     * @param uid  {@link String}  用户id
     * @param mute 是否静音
     * @return 0：成功、<0：失败
     */
    public int muteRemoteAudioStream(final String uid, final boolean mute) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.muteRemoteAudioStream(uid, mute);
            }
        });
        return mResult;
    }

    /**
     * 绘制远程视频
     *
     * @param streamId   {@link String} 媒体流id
     * @param renderer   渲染器
     * @param renderMode 绘制方式
     * @param mirrorMode 镜像方式
     * @return 0：成功、<0：失败
     */
    public int startPlayRemoteVideo(final String streamId, final RtcSurfaceViewRenderer renderer,
                                    final int renderMode, final int mirrorMode) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.startPlayingRemoteVideo(streamId, renderer, renderMode, mirrorMode);
            }
        });
        return mResult;
    }

    /**
     * 停止绘制远程视频
     *
     * @param streamId {@link String} 媒体流id
     * @brief 停止绘制远程视频
     */
    public int stopPlayRemoteVideo(final String streamId) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.stopPlayingRemoteVideo(streamId);
            }
        });
        return mResult;
    }

    /**
     * 推送第三方rtmp流到服务器
     *
     * @param url          {@link String} rtmp 流路径
     * @param settings      {@link String} user defined attributes，such as: max framerate...
     * @return 0如果方法调用成功返回；返回值小于0则调用失败
     */
    public int addInjectStreamUrl(final String url, final String settings) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.addInjectStreamUrl(url, settings);
            }
        });
        return mResult;
    }

    /**
     * 删除数据并停止推送给视频Url
     *
     * @param url 流地址
     * @return 0如果方法调用成功返回；返回值小于0则调用失败
     * @brief 删除推送给视频流url
     */
    public int removeInjectStreamUrl(final String url) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.removeInjectStreamUrl(url);
            }
        });
        return mResult;
    }

    /**
     * 辅流拉流跳转
     */
    public int seekInjectStreamUrl(final String mediaFile, final long pos) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.seekInjectStreamUrl(mediaFile, pos);
            }
        });
        return mResult;
    }

    /**
     * @return 0如果方法调用成功返回；返回值小于0则调用失败
     * @brief 拉流播放暂停/恢复
     */
    public int pauseInjectStreamUrl(final String mediaFile, final boolean pause) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.pauseInjectStreamUrl(mediaFile, pause);
            }
        });
        return mResult;
    }

    /**
     * 踢人
     *
     * @param peerID {@link String} 用户id
     * @param reason 踢人原因
     */
    public int evictUser(final String peerID, final int reason) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.evictUser(peerID, reason);
            }
        });
        return mResult;
    }


    /**
     * Starts local playback of a media file and hands the engine the publish, repeat and pause
     * flags along with the renderer.
     */
    public int startPlayingMovie(final String mediaFile, final boolean publish, final boolean repeat, final boolean pause, final RtcSurfaceViewRenderer localRender) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.startPlayingMovie(mediaFile, publish, repeat, pause, localRender);
            }
        });
        return mResult;
    }


    /**
     * Stops playback of the named media file.
     */
    public int stopPlayingMovie(final String mediaFile) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.stopPlayingMovie(mediaFile);
            }
        });
        return mResult;
    }


    /**
     * true pauses and false resumes the named media file.
     */
    public int pausePlayingMovie(final String mediaFile, final boolean pause) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.pausePlayingMovie(mediaFile, pause);
            }
        });
        return mResult;
    }


    /**
     * Moves playback of the named media file to pos.
     */
    public int setMoviePosition(final String mediaFile, final long pos) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setMoviePosition(mediaFile, pos);
            }
        });
        return mResult;
    }


    /**
     * Returns a long from the separate mPosition slot, so it does not overwrite mResult.
     */
    public long getMovieCurrentPosition(final String mediaFile) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mPosition = RtcEnginePlus.getMovieCurrentPosition(mediaFile);
            }
        });
        // This is the position stored by the read above.
        return mPosition;
    }


    /**
     * 指定视频流的状态
     *
     * @param streamId 媒体流id
     * @return 0 成功, <0 失败
     * @brief 指定视频流的状态：无视频、视频启用
     */
    public int enableLocalVideo(final String streamId, final boolean enabled) {

        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.enableLocalVideo(streamId, enabled);
            }
        });
        return mResult;
    }


    /**
     * 指定音频流的状态
     *
     * @brief 指定音频流的状态：启用音频模块、禁用音频模块
     */
    public int enableLocalAudio(final boolean enabled) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.enableLocalAudio(enabled);
            }
        });
        return mResult;
    }

    /**
     * 停止/恢复发送本地视频流。
     *
     * @param streamId 流id,用户ID
     * @param mute     停止/恢复发送;true：停止发送本地视频流;false：恢复发送本地视频流。设置为false, 可以通过 muteLocalVideoStream 发送特定视频流。
     */
    public int muteLocalVideoStream(final String streamId, final boolean mute) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.muteLocalVideoStream(streamId, mute);
            }
        });
        return mResult;
    }


    /**
     * 停止/恢复发送本地音频流。
     *
     * @return 0 成功, <0 失败
     * @brief 停止/恢复发送本地音频流。
     */
    public int muteLocalAudioStream(final boolean mute) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.muteLocalAudioStream(mute);
            }
        });
        return mResult;
    }


    /**
     * 停止/恢复接受所有远程音频流。
     *
     * @return 0 成功, <0 失败
     * @brief 停止/恢复接受所有远程音频流。
     */
    public int muteAllRemoteAudioStreams(final boolean mute) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.muteAllRemoteAudioStreams(mute);
            }
        });
        return mResult;
    }

    /**
     * 一键发布本地视频流
     *
     * @return 0 成功, <0 失败
     * @brief 一键发布本地视频流，包括音频
     */
    public int publishStream(final String cameraId) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.publishStream(cameraId);
            }
        });
        return mResult;
    }

    /**
     * 发布本地视频流到某个用户(可以是自己)
     */
    public int publishStream(final String cameraId, final String whom) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The two-argument overload calls publishStreamTo, not publishStream.
                mResult = RtcEnginePlus.publishStreamTo(cameraId, whom);
            }
        });
        return mResult;
    }

    /**
     * 发布某个视频流给某个用户(可以是自己)
     */
    public int setPublishedStreamTo(final String streamId, final String whom) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setPublishedStreamTo(streamId, whom);
            }
        });
        return mResult;
    }

    /**
     * 设置音视频配置状态
     *
     * @param streamId 媒体流id
     * @param width    宽
     * @param height   高
     * @param fps      帧率
     * @param mode     方向 0-固定横屏，1-固定竖屏，2-跟随重力感应和系统方向共同锁定
     * @return 0 成功, <0 失败
     * @brief 设置音视频配置状态
     */
    public int setVideoProfile(final String streamId, final int width, final int height, final int fps, final int mode) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The engine call is setVideoEncoderConfiguration. The parameters are forwarded
                // unchanged.
                mResult = RtcEnginePlus.setVideoEncoderConfiguration(streamId, width, height, fps, mode)
                ;
            }
        });
        return mResult;
    }

    /**
     * 切换扬声器
     *
     * @param isSpeaker 是否开启扬声器
     * @return 0 成功, <0 失败
     * @brief 切换扬声器
     */
    public int setEnableSpeakerphone(final boolean isSpeaker) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setEnableSpeakerphone(isSpeaker);
            }
        });
        return mResult;
    }

    /**
     * 切换视频采集摄像头
     *
     * @return 0 成功, <0 失败
     * @brief 切换视频采集摄像头
     */
    public int switchCamera() {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.switchCamera();
            }
        });
        return mResult;
    }


    /**
     * Writes through the engine's logger at level 2, with a fixed tag.
     */
    public int logMessage(final String message) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The line number comes from the stack of the thread that runs the task. That is
                // the main thread when the task was posted.
                mResult = RtcEnginePlus.logMessage(2, message, "YSRoomManagerImpl", Thread.currentThread().getStackTrace()[2].getLineNumber());
            }
        });
        return mResult;
    }


    /**
     * Passes content to the engine's event report unchanged.
     */
    public int eventReport(final String content) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.eventReport(content);
            }
        });
        return mResult;
    }

    /**
     * Reads the impl's flag directly. false when there is no impl.
     */
    public boolean enableMultiCamera() {
        if (mRoomImpl != null) {
            return mRoomImpl.enableMultiCamera;
        }
        return false;
    }

	
    /**
     * Forwards the stream id to the engine's HD setting.
     */
    public int setLocalVideoHD(final String streamId) {
        RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                mResult = RtcEnginePlus.setLocalVideoHD(streamId);
            }
        });
        return mResult;
    }

    /**
     * Tears down the impl and the listener, then drops the singleton. The next getInstance builds
     * a fresh instance that captures the then-current singletons.
     */
    public void destroy() {
        if (mRoomImpl != null) {
            mRoomImpl.destroy();
        }
        if (mManager != null) {
            mManager.destroy();
        }
        // The static handler is not reset here. Calls made off the main thread keep posting to the
        // main looper after destroy.
        mInstance = null;
        // Restores the shared slots to their initial values, so a stale result is not returned
        // from this object.
        mResult = -1;
        mPosition = 0;
    }
}
