/*
 * Defines the plain data types exchanged with the player, plus two call surfaces that use them.
 * Each data type keeps its values in private fields with getters and setters and offers a Builder
 * that copies its fields onto a fresh instance in build(). toList() flattens an instance into a
 * positional ArrayList and fromList() reads the same positions back, so both methods of a type
 * must keep one field order. ExoVideoPlayerApi is a plain interface, while OttApi gives every
 * method a default body that answers its Reply with null at once.
 */
package io.flutter.plugins.exoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every member is a nested static type.
 */
public class Messages {
  /**
   * A key paired with a url, carried as a two-slot list; VideoCapsData holds a list of these.
   */
  public static final class Caps {
    private String key;

    public String getKey() {
      return key;
    }

    public void setKey(String setterArg) {
      this.key = setterArg;
    }

    private String url;

    public String getUrl() {
      return url;
    }

    public void setUrl(String setterArg) {
      this.url = setterArg;
    }

    /**
     * Package-private, so code outside this package creates instances through Builder.
     */
    Caps() {}

    /**
     * build() copies the builder's current fields into a new Caps, so one builder can produce
     * several independent instances.
     */
    public static final class Builder {

      private String key;

      public Builder setKey(String setterArg) {
        this.key = setterArg;
        return this;
      }

      private String url;

      public Builder setUrl(String setterArg) {
        this.url = setterArg;
        return this;
      }

      public Caps build() {
        Caps pigeonReturn = new Caps();
        pigeonReturn.setKey(key);
        pigeonReturn.setUrl(url);
        return pigeonReturn;
      }
    }

    /**
     * Slot 0 is key and slot 1 is url; fromList reads the same indices, so swapping either side
     * alone swaps the values on decode.
     */
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(key);
      toListResult.add(url);
      return toListResult;
    }

    /**
     * Expects at least two elements: a shorter list throws IndexOutOfBoundsException and a
     * non-String slot throws ClassCastException.
     */
    static Caps fromList(ArrayList<Object> list) {
      Caps pigeonResult = new Caps();
      Object key = list.get(0);
      pigeonResult.setKey((String) key);
      Object url = list.get(1);
      pigeonResult.setUrl((String) url);
      return pigeonResult;
    }

    @Override
    public String toString() {
      return "Caps{" +
              "key='" + key + '\'' +
              ", url='" + url + '\'' +
              '}';
    }
  }

  /**
   * Two text fields followed by four numeric ones; with no explicit constructor the default public
   * constructor is also available alongside the Builder.
   */
  public static final class VideoInfo {
    private String duration;

    public String getDuration() {
      return duration;
    }

    public void setDuration(String setterArg) {
      this.duration = setterArg;
    }

    private String bitrate;

    public String getBitrate() {
      return bitrate;
    }

    public void setBitrate(String setterArg) {
      this.bitrate = setterArg;
    }

    /**
     * A primitive, so it reads 0 when never set; for example a Builder with no setFilesize call
     * yields filesize 0.
     */
    private long filesize;

    public long getFilesize() {
      return filesize;
    }

    public void setFilesize(long setterArg) {
      this.filesize = setterArg;
    }

    private long fps;

    public long getFps() {
      return fps;
    }

    public void setFps(long setterArg) {
      this.fps = setterArg;
    }

    private long width;

    public long getWidth() {
      return width;
    }

    public void setWidth(long setterArg) {
      this.width = setterArg;
    }

    private long height;

    public long getHeight() {
      return height;
    }

    public void setHeight(long setterArg) {
      this.height = setterArg;
    }

    public static final class Builder {

      private String duration;

      public Builder setDuration(String setterArg) {
        this.duration = setterArg;
        return this;
      }

      private String bitrate;

      public Builder setBitrate(String setterArg) {
        this.bitrate = setterArg;
        return this;
      }

      private long filesize;

      public Builder setFilesize(long setterArg) {
        this.filesize = setterArg;
        return this;
      }

      private long fps;

      public Builder setFps(long setterArg) {
        this.fps = setterArg;
        return this;
      }

      private long width;

      public Builder setWidth(long setterArg) {
        this.width = setterArg;
        return this;
      }

      private long height;

      public Builder setHeight(long setterArg) {
        this.height = setterArg;
        return this;
      }

      public VideoInfo build() {
        VideoInfo pigeonReturn = new VideoInfo();
        pigeonReturn.setDuration(duration);
        pigeonReturn.setBitrate(bitrate);
        pigeonReturn.setFilesize(filesize);
        pigeonReturn.setFps(fps);
        pigeonReturn.setWidth(width);
        pigeonReturn.setHeight(height);
        return pigeonReturn;
      }
    }

    /**
     * Slots 0 to 5 hold duration, bitrate, filesize, fps, width and height; the long fields are
     * boxed to Long when added.
     */
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(6);
      toListResult.add(duration);
      toListResult.add(bitrate);
      toListResult.add(filesize);
      toListResult.add(fps);
      toListResult.add(width);
      toListResult.add(height);
      return toListResult;
    }

    /**
     * Numbers may come back as Integer when they fit in 32 bits, so each numeric slot accepts
     * Integer or Long before widening; an Integer 30 in slot 3 becomes fps 30L.
     */
    static VideoInfo fromList(ArrayList<Object> list) {
      VideoInfo pigeonResult = new VideoInfo();
      Object duration = list.get(0);
      pigeonResult.setDuration((String) duration);
      Object bitrate = list.get(1);
      pigeonResult.setBitrate((String) bitrate);
      Object filesize = list.get(2);
      pigeonResult.setFilesize((Long) ((filesize == null) ? null : ((filesize instanceof Integer) ? (Integer) filesize : (Long) filesize)));
      Object fps = list.get(3);
      pigeonResult.setFps((Long) ((fps == null) ? null : ((fps instanceof Integer) ? (Integer) fps : (Long) fps)));
      Object width = list.get(4);
      pigeonResult.setWidth((Long) ((width == null) ? null : ((width instanceof Integer) ? (Integer) width : (Long) width)));
      Object height = list.get(5);
      pigeonResult.setHeight((Long) ((height == null) ? null : ((height instanceof Integer) ? (Integer) height : (Long) height)));
      return pigeonResult;
    }

    @Override
    public String toString() {
      return "VideoInfo{" +
              "duration='" + duration + '\'' +
              ", bitrate='" + bitrate + '\'' +
              ", filesize=" + filesize +
              ", fps=" + fps +
              ", width=" + width +
              ", height=" + height +
              '}';
    }
  }

  /**
   * Bundles the caps list with a nested VideoInfo.
   */
  public static final class VideoCapsData {
    private List<Caps> caps;

    public List<Caps> getCaps() {
      return caps;
    }

    public void setCaps(List<Caps> setterArg) {
      this.caps = setterArg;
    }

    private VideoInfo info;

    public VideoInfo getInfo() {
      return info;
    }

    public void setInfo(VideoInfo setterArg) {
      this.info = setterArg;
    }

    public static final class Builder {

      private List<Caps> caps;

      public Builder setCaps(List<Caps> setterArg) {
        this.caps = setterArg;
        return this;
      }

      private VideoInfo info;

      public Builder setInfo(VideoInfo setterArg) {
        this.info = setterArg;
        return this;
      }

      public VideoCapsData build() {
        VideoCapsData pigeonReturn = new VideoCapsData();
        pigeonReturn.setCaps(caps);
        pigeonReturn.setInfo(info);
        return pigeonReturn;
      }
    }

    /**
     * info is nested as its own list from VideoInfo.toList(), or null when absent; the caps list
     * is added as the same object, not converted element by element.
     */
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(caps);
      toListResult.add((info == null) ? null : info.toList());
      return toListResult;
    }

    /**
     * Slot 0 is cast to List<Caps> without checking its elements; slot 1 is rebuilt through
     * VideoInfo.fromList unless it is null, which stays null.
     */
    static VideoCapsData fromList(ArrayList<Object> list) {
      VideoCapsData pigeonResult = new VideoCapsData();
      Object caps = list.get(0);
      pigeonResult.setCaps((List<Caps>) caps);
      Object info = list.get(1);
      pigeonResult.setInfo((info == null) ? null : VideoInfo.fromList((ArrayList<Object>) info));
      return pigeonResult;
    }

    @Override
    public String toString() {
      return "VideoCapsData{" +
              "caps=" + caps +
              ", info=" + info +
              '}';
    }
  }

  /**
   * isFile is a boxed Boolean and can stay null, while size is a primitive long that defaults to
   * 0.
   */
  public static final class WFile {
    private String dir;

    public String getDir() {
      return dir;
    }

    public void setDir(String setterArg) {
      this.dir = setterArg;
    }

    private String parent;

    public String getParent() {
      return parent;
    }

    public void setParent(String setterArg) {
      this.parent = setterArg;
    }

    private String filename;

    public String getFilename() {
      return filename;
    }

    public void setFilename(String setterArg) {
      this.filename = setterArg;
    }

    private String uname;

    public String getUname() {
      return uname;
    }

    public void setUname(String setterArg) {
      this.uname = setterArg;
    }

    private Boolean isFile;

    public Boolean getIsFile() {
      return isFile;
    }

    public void setIsFile(Boolean setterArg) {
      this.isFile = setterArg;
    }

    private long size;

    public long getSize() {
      return size;
    }

    public void setSize(long setterArg) {
      this.size = setterArg;
    }

    WFile() {}

    public static final class Builder {

      private String dir;

      public Builder setDir(String setterArg) {
        this.dir = setterArg;
        return this;
      }

      private String parent;

      public Builder setParent(String setterArg) {
        this.parent = setterArg;
        return this;
      }

      private String filename;

      public Builder setFilename(String setterArg) {
        this.filename = setterArg;
        return this;
      }

      private String uname;

      public Builder setUname(String setterArg) {
        this.uname = setterArg;
        return this;
      }

      private Boolean isFile;

      public Builder setIsFile(Boolean setterArg) {
        this.isFile = setterArg;
        return this;
      }

      private long size;

      public Builder setSize(long setterArg) {
        this.size = setterArg;
        return this;
      }

      public WFile build() {
        WFile pigeonReturn = new WFile();
        pigeonReturn.setDir(dir);
        pigeonReturn.setParent(parent);
        pigeonReturn.setFilename(filename);
        pigeonReturn.setUname(uname);
        pigeonReturn.setIsFile(isFile);
        pigeonReturn.setSize(size);
        return pigeonReturn;
      }
    }

    /**
     * Slots 0 to 5 hold dir, parent, filename, uname, isFile and size, matching the indices
     * fromList reads.
     */
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(6);
      toListResult.add(dir);
      toListResult.add(parent);
      toListResult.add(filename);
      toListResult.add(uname);
      toListResult.add(isFile);
      toListResult.add(size);
      return toListResult;
    }

    /**
     * Slot 5 takes either Integer or Long; every other slot is cast directly to its field type.
     */
    static WFile fromList(ArrayList<Object> list) {
      WFile pigeonResult = new WFile();
      Object dir = list.get(0);
      pigeonResult.setDir((String) dir);
      Object parent = list.get(1);
      pigeonResult.setParent((String) parent);
      Object filename = list.get(2);
      pigeonResult.setFilename((String) filename);
      Object uname = list.get(3);
      pigeonResult.setUname((String) uname);
      Object isFile = list.get(4);
      pigeonResult.setIsFile((Boolean) isFile);
      Object size = list.get(5);
      pigeonResult.setSize((Long) ((size == null) ? null : ((size instanceof Integer) ? (Integer) size : (Long) size)));
      return pigeonResult;
    }
  }

  /**
   * Describes one playable item; PlayerData compares type with its TYPE_ constants and panType
   * with its PAN_ names to decide how a play url is obtained.
   */
  public static final class PlayMessage {
    private String url;

    public String getUrl() {
      return url;
    }

    public void setUrl(String setterArg) {
      this.url = setterArg;
    }

    private String thumb;

    public String getThumb() {
      return thumb;
    }

    public void setThumb(String setterArg) {
      this.thumb = setterArg;
    }

    private String dir;

    public String getDir() {
      return dir;
    }

    public void setDir(String setterArg) {
      this.dir = setterArg;
    }

    private String absolutePath;

    public String getAbsolutePath() {
      return absolutePath;
    }

    public void setAbsolutePath(String setterArg) {
      this.absolutePath = setterArg;
    }

    private String uname;

    public String getUname() {
      return uname;
    }

    public void setUname(String setterArg) {
      this.uname = setterArg;
    }

    /**
     * Primitive long, so an unset position reads 0.
     */
    private long position;

    public long getPosition() {
      return position;
    }

    public void setPosition(long setterArg) {
      this.position = setterArg;
    }

    /**
     * Boxed Boolean, so it can hold null as well as true or false.
     */
    private Boolean canHdmi;

    public Boolean getCanHdmi() {
      return canHdmi;
    }

    public void setCanHdmi(Boolean setterArg) {
      this.canHdmi = setterArg;
    }

    /**
     * Primitive long; PlayerData's TYPE_ values are ints compared against it after widening.
     */
    private long type;

    public long getType() {
      return type;
    }

    public void setType(long setterArg) {
      this.type = setterArg;
    }

    /**
     * Sent as fs_id to the pan lookup, or as gid to the file-code lookup when it is not empty.
     */
    private String fsId;

    public String getFsId() {
      return fsId;
    }

    public void setFsId(String setterArg) {
      this.fsId = setterArg;
    }

    private String panType;

    public String getPanType() {
      return panType;
    }

    public void setPanType(String setterArg) {
      this.panType = setterArg;
    }

    /**
     * Package-private; callers outside the package use Builder.
     */
    PlayMessage() {}

    public static final class Builder {

      private String url;

      public Builder setUrl(String setterArg) {
        this.url = setterArg;
        return this;
      }

      private String thumb;

      public Builder setThumb(String setterArg) {
        this.thumb = setterArg;
        return this;
      }

      private String dir;

      public Builder setDir(String setterArg) {
        this.dir = setterArg;
        return this;
      }

      private String absolutePath;

      public Builder setAbsolutePath(String setterArg) {
        this.absolutePath = setterArg;
        return this;
      }

      private String uname;

      public Builder setUname(String setterArg) {
        this.uname = setterArg;
        return this;
      }

      private long position;

      public Builder setPosition(long setterArg) {
        this.position = setterArg;
        return this;
      }

      private Boolean canHdmi;

      public Builder setCanHdmi(Boolean setterArg) {
        this.canHdmi = setterArg;
        return this;
      }

      private long type;

      public Builder setType(long setterArg) {
        this.type = setterArg;
        return this;
      }

      private String fsId;

      public Builder setFsId(String setterArg) {
        this.fsId = setterArg;
        return this;
      }

      private String panType;

      public Builder setPanType(String setterArg) {
        this.panType = setterArg;
        return this;
      }

      /**
       * Copies all ten builder fields; unset strings and canHdmi stay null, unset position and
       * type stay 0.
       */
      public PlayMessage build() {
        PlayMessage pigeonReturn = new PlayMessage();
        pigeonReturn.setUrl(url);
        pigeonReturn.setThumb(thumb);
        pigeonReturn.setDir(dir);
        pigeonReturn.setAbsolutePath(absolutePath);
        pigeonReturn.setUname(uname);
        pigeonReturn.setPosition(position);
        pigeonReturn.setCanHdmi(canHdmi);
        pigeonReturn.setType(type);
        pigeonReturn.setFsId(fsId);
        pigeonReturn.setPanType(panType);
        return pigeonReturn;
      }
    }

    /**
     * Ten slots in fixed order: position at index 5, canHdmi at 6 and type at 7; fromList relies
     * on exactly these indices.
     */
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(10);
      toListResult.add(url);
      toListResult.add(thumb);
      toListResult.add(dir);
      toListResult.add(absolutePath);
      toListResult.add(uname);
      toListResult.add(position);
      toListResult.add(canHdmi);
      toListResult.add(type);
      toListResult.add(fsId);
      toListResult.add(panType);
      return toListResult;
    }

    /**
     * position and type accept Integer or Long; a list shorter than ten elements throws
     * IndexOutOfBoundsException.
     */
    static PlayMessage fromList(ArrayList<Object> list) {
      PlayMessage pigeonResult = new PlayMessage();
      Object url = list.get(0);
      pigeonResult.setUrl((String) url);
      Object thumb = list.get(1);
      pigeonResult.setThumb((String) thumb);
      Object dir = list.get(2);
      pigeonResult.setDir((String) dir);
      Object absolutePath = list.get(3);
      pigeonResult.setAbsolutePath((String) absolutePath);
      Object uname = list.get(4);
      pigeonResult.setUname((String) uname);
      Object position = list.get(5);
      pigeonResult.setPosition((Long) ((position == null) ? null : ((position instanceof Integer) ? (Integer) position : (Long) position)));
      Object canHdmi = list.get(6);
      pigeonResult.setCanHdmi((Boolean) canHdmi);
      Object type = list.get(7);
      pigeonResult.setType((Long) ((type == null) ? null : ((type instanceof Integer) ? (Integer) type : (Long) type)));
      Object fsId = list.get(8);
      pigeonResult.setFsId((String) fsId);
      Object panType = list.get(9);
      pigeonResult.setPanType((String) panType);
      return pigeonResult;
    }
  }

  /**
   * Receives playback commands and results; every method returns void, so any answer has to go
   * back through another channel.
   */
  public interface ExoVideoPlayerApi {
    void play(PlayMessage message);

    void playList(List<PlayMessage> videos, long index);

    /**
     * Carries the resolution choices and video details for one file, identified by absolutePath
     * and uname.
     */
    void setPlayInfo(String absolutePath, String uname, VideoCapsData info, Boolean canHdmi);

    void setPlayError(long error);

    void wFileList(String code, List<WFile> list, String dir);

    void finishPlay();
  }

  /**
   * Although abstract, every method has a body that immediately calls reply(null), so a subclass
   * overrides only what it serves and callers must accept a null reply.
   */
  public abstract static class OttApi {

    public void getPlayList(Reply<List<PlayMessage>> callback) { callback.reply(null); }

    public void getSubtitlePath(String dirArg, String unameArg, Reply<Void> callback) { callback.reply(null); }

    public void getDownloadUrl(String absolutePathArg, String unameArg, Reply<String> callback) { callback.reply(null); }

    /**
     * capsArg selects the quality to play and type carries the item's PlayMessage type; the
     * default answers null instead of a url.
     */
    public void getPlayUrl(String absolutePathArg, String unameArg, String capsArg, long type, Reply<String> callback) { callback.reply(null); }

    public void getPlayInfo(String absolutePathArg, String unameArg, String capsArg, long type, Reply<Void> callback) { callback.reply(null); }

    public void addFilmToHistory(String absolutePathArg, String unameArg, long positionArg, long durationArg, long type, Reply<Void> callback) { callback.reply(null); }

    public void getPlayError(String absolutePathArg, String unameArg, Reply<Void> callback) { callback.reply(null); }

    public void stopPlay(String absolutePathArg, String unameArg, Reply<Void> callback) { callback.reply(null); }

    public void startHDMI(String absolutePathArg, String unameArg, long positionArg, Reply<Void> callback) { callback.reply(null); }

    public void startDLNA(String absolutePathArg, String unameArg, long positionArg, Reply<Void> callback) { callback.reply(null); }

    public void vipError(Reply<Void> callback) { callback.reply(null); }

    /**
     * A single-method interface, so callers can pass a lambda as the callback.
     */
    public interface Reply<T> {
      void reply(T reply);
    }
  }
}
