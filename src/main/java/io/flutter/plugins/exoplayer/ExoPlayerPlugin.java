/*
 * Holds one process-wide instance that sits between player code and an OttApi handed in through
 * setApi, plus a FlutterFileListener that receives results. Player-side requests are forwarded to
 * the api. While no api is stored they are logged and dropped, and a few of them instead send the
 * listener a fixed failure value. Results coming back (file lists, caps data, play errors, finish)
 * reach the listener only if one has been registered. setNetParams stores connection values and a
 * context that the getters read back.
 */
package io.flutter.plugins.exoplayer;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.util.List;

import timber.log.Timber;

public class ExoPlayerPlugin {

    /**
     * Set when the instance is built, so a playList within the first second after class load is
     * also ignored.
     */
    private long lastPlayListTime=System.currentTimeMillis();
    /**
     * Created eagerly when the class loads; every caller shares these fields through
     * getExoPlayerPlugin.
     */
    private static ExoPlayerPlugin exoPlayerPlugin=new ExoPlayerPlugin();
    private Messages.OttApi ottApi;
    /**
     * These start as empty strings rather than null until setNetParams runs.
     */
    private String nas="";
    private String sid="";
    private String host="";
    private boolean isVip=false;
    /**
     * A soft reference lets the garbage collector reclaim the context under memory pressure.
     */
    private SoftReference<Context> context=null;

    public String getNas() {
        return nas;
    }
    public String getSid() {
        return sid;
    }
    public String getHost() {
        return host;
    }

    /**
     * Returns null when setNetParams was never called or when the referenced context has been
     * reclaimed.
     */
    public Context getContext() {
        if(context==null){
            return null;
        }
        return context.get();
    }
    public boolean isVip() {
        return isVip;
    }
    public static ExoPlayerPlugin getExoPlayerPlugin(){
        return exoPlayerPlugin;
    }

    private void onDestroy(){
    }

    public void setApi(Messages.OttApi api) {
        this.ottApi=api;
    }

    public List<Messages.PlayMessage> getPlayList() {
        return null;
    }

    public void play(Messages.PlayMessage msg) {
        Timber.d("ExoPlayerPlugin.play:"+this);

    }

    /**
     * Each call replaces all four values and wraps the context in a fresh soft reference.
     */
    public void setNetParams(String nas, String sid, String host, boolean isVip, Context context) {
        Timber.d(String.format("ExoPlayerPlugin.setNetParams:%s,%s,%s, %s",nas,sid,host,isVip));
        this.sid=sid;
        this.nas=nas;
        this.host=host;
        this.isVip=isVip;
        this.context=new SoftReference<Context>(context);
    }

    public void playList(String name, List<Messages.PlayMessage> playMessageList, Long index) {
        // Calls arriving within a second of the previous one are ignored
        if(System.currentTimeMillis()-lastPlayListTime<1000){
            Timber.d("ExoPlayerPlugin.playList:"+this);
            return;
        }
        // The timestamp moves only on accepted calls. With the last accepted call at t=0 and calls
        // every 600 ms, t=600 is ignored and t=1200 is accepted.
        lastPlayListTime=System.currentTimeMillis();
    }
    private FlutterFileListener flutterFileListener;

    public void initialize() {
    }

    public void wFileList(String code, List<Messages.WFile> result, String dir) {
        // The %S conversion upper-cases its argument; a null list logs as an empty string,
        // otherwise its size is logged.
        Timber.d(String.format("code:%s, dir:%s, list:%S",code,dir,result==null?"":result.size()));
        if(flutterFileListener!=null){
            flutterFileListener.wFileList(code,result,dir);
        }
    }
    public void setPlayInfo(String absolutePath, String uname, Messages.VideoCapsData videoCapsData,Boolean isFFmpeg) {
        if(flutterFileListener!=null){
            flutterFileListener.setCapsData(absolutePath,uname,videoCapsData,isFFmpeg);
        }
    }

    public void setPlayError(Long result) {
        if(flutterFileListener!=null){
            // Math.toIntExact throws ArithmeticException when the value is outside int range, and
            // a null Long fails when it is unboxed.
            flutterFileListener.setPlayError(Math.toIntExact(result));
        }
    }
    public void finishPlay() {
        if(flutterFileListener!=null){
            flutterFileListener.finishPlay();
        }
    }
    public void setFlutterFileListener(FlutterFileListener fileListener) {
        this.flutterFileListener=fileListener;
    }

    public void getSubtitlePath(String path,String uname) {
        if(ottApi==null){
            Timber.d("ott api is null");
            if(flutterFileListener!=null){
                // Without an api the failure goes to the listener as the code argument, with a
                // null list and a null dir.
                flutterFileListener.wFileList("api异常",null,null);
            }
            return;
        }
        // The reply is only logged; nothing is passed to the listener from here.
        ottApi.getSubtitlePath(path, uname, reply -> Timber.d("getSubtitlePath reply"));
    }

    public void getDownloadUrl(String absolutePath, String uname, Messages.OttApi.Reply<String> result) {
        // With no api the caller's result callback is never invoked.
        if(ottApi==null){
            Timber.d("reply ott api is null");
            return;
        }
        // The api's answer is handed unchanged to the caller's callback.
        ottApi.getDownloadUrl(absolutePath, uname, s -> result.reply(s));

    }

    /**
     * Same pattern as getDownloadUrl: the url goes straight to the caller's callback, and nothing
     * is returned while the api is null.
     */
    public void getPlayUrl(String absolutePath, String uname,String caps,long type, Messages.OttApi.Reply<String> result) {
        if(ottApi==null){
            Timber.d("reply ott api is null");
            return;
        }
        ottApi.getPlayUrl(absolutePath, uname,caps, type,s -> result.reply(s));
    }

    public void getPlayInfo(String absolutePath, String uname,String caps,long type) {
        if(ottApi==null){
            Timber.d("reply ott api is null");
            if(flutterFileListener!=null){
                // Without an api the listener receives the error text as the path, a null uname
                // and data, and isFfmpeg set to true.
                flutterFileListener.setCapsData("api异常",null,null,true);
            }
            return;
        }
        // The reply value is discarded by the empty lambda.
        ottApi.getPlayInfo(absolutePath, uname,caps, type,val -> {

        });
    }

    private void fakeCaps(String absolutePath, String uname) {
        // Sends a default-built VideoCapsData with isFFmpeg false through setPlayInfo, so it
        // reaches the listener only when one is set.
        setPlayInfo(absolutePath,uname,new Messages.VideoCapsData(),false);
    }


    public void addFilmToHistory(String absolutePath, String uname, long position, long duration, long type) {
        if(ottApi==null){
            Timber.d("reply ott api is null");
            return;
        }
        ottApi.addFilmToHistory(absolutePath, uname, position, duration, type, new Messages.OttApi.Reply<Void>() {
            @Override
            public void reply(Void reply) {
                Timber.d("addFilmToHistory.callback.reply.");
            }
        });
    }

    public void getPlayError(String path,String uname) {
        if(ottApi==null){
            Timber.d("reply ott api is null");
            if(flutterFileListener!=null){
                // Without an api the listener receives the fixed error code 200.
                flutterFileListener.setPlayError(200);
            }
            return;
        }
        ottApi.getPlayError(path, uname, new Messages.OttApi.Reply<Void>() {
            @Override
            public void reply(Void reply) {
                Timber.d("getPlayError.reply:"+reply);

            }
        });
    }

    public void stopPlay(String absolutePath, String uname) {
        if(ottApi==null){
            Timber.d("reply ott api is null");
            return;
        }
        // The reply is ignored; only the request is sent.
        ottApi.stopPlay(absolutePath, uname, new Messages.OttApi.Reply<Void>() {
            @Override
            public void reply(Void reply) {

            }
        });
    }

    public void startHDMI(String absolutePath, String uname, long position) {
        if(ottApi==null){
            Timber.d("reply ott api is null");
            return;
        }
        // The position is forwarded as given, and the empty reply means the caller gets no
        // confirmation.
        ottApi.startHDMI(absolutePath, uname, position, new Messages.OttApi.Reply<Void>() {
            @Override
            public void reply(Void reply) {

            }
        });
    }

    public void startDLNA(String absolutePath, String uname, long position) {

        if(ottApi==null){
            Timber.d("reply ott api is null");
            return;
        }
        // The position is forwarded as given, and the empty reply means the caller gets no
        // confirmation.
        ottApi.startDLNA(absolutePath, uname, position, new Messages.OttApi.Reply<Void>() {
            @Override
            public void reply(Void reply) {

            }
        });
    }

    public void vipError() {
        if(ottApi==null){
            Timber.d("reply ott api is null");
            return;
        }
        // The api call carries no arguments besides the callback, whose reply is ignored.
        ottApi.vipError(new Messages.OttApi.Reply<Void>() {
            @Override
            public void reply(Void reply) {

            }
        });
    }

    /**
     * Receives results that this class relays. Each method is called only while a listener is set,
     * and a later setFlutterFileListener replaces the previous one.
     */
    public interface FlutterFileListener{
        void wFileList(String code, List<Messages.WFile> result, String dir);
        void setCapsData(String absolutePath, String uname, Messages.VideoCapsData data,Boolean isFfmpeg);
        void setPlayError(int errCode);
        void finishPlay();
    }

}
