/*
 * Holds one film or episode record and lets it be played through the Playable interface. Gson can
 * fill the annotated fields by their JSON keys, while the static fromJson builds the same object
 * from an org.json JSONObject by hand. fromJson flattens the director and cast arrays into
 * comma-separated strings and turns the tags, image, backdrop and poster arrays into lists. The
 * Playable methods expose title as the file name, absolutePath as both the file path and the
 * absolute path, and ftype as the video type. fromJson never sets createTimeL, playTimeL,
 * updateTimeL or hasRecentPlay, so on that path they keep their defaults.
 */
package com.beldenex.tv.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影片详情，
 */
public class SdkFilmsDetail implements Playable, Serializable {

    //pack_id": 240327,//影片合集id
    @SerializedName("pack_id")
    public int pack_id;
    //vote_average": 7.255,//备注：这三个字段对应历史记录，其他不用关注：投票分数语义化描述，评论分数
    @SerializedName("vote_average")
    public double vote_average;
    //vote_count": 1096,
    @SerializedName("vote_count")
    public int vote_count;
    //size": "592",//大小
    @SerializedName("size")
    public String size;
    //belongs_to_collection": "玛丽·波平斯",//影集名
    @SerializedName("belongs_to_collection")
    public String belongs_to_collection;
    //title": "玛丽·波平斯归来",//影片名字
    @SerializedName("title")
    public String title;
    //popularity": 13.823,//影片热度
    @SerializedName("popularity")
    public double popularity;
    //ftype": 2,//ftype语义化=影片类型 1剧集 2电影,3记录短片 5动画(动画片单集) 6单集(短剧储存)
    @SerializedName("ftype")
    public int ftype;
    @SerializedName("create_time")
    public String createTime;
    /**
     * Has no JSON key and is not set anywhere in this class, so fromJson leaves it at 0 beside the
     * string createTime.
     */
    public long createTimeL;
    //season": 1,//剧集季数
    @SerializedName("season")
    public int season;
    //episode": 1,//剧集集数
    @SerializedName("episode")
    public int episode;
    //release_year": "2024",//发布年份
    @SerializedName("release_year")
    public String release_year;
    //duration": 7194,//影片时长 单位S
    @SerializedName("duration")
    public long duration;
    //favorite": 0,//备注：这三个字段对应历史记录，其他不用关注：是否是影片合集：0为单影片，1为影片合集
    @SerializedName("favorite")
    public int favorite;
    //height": 1080,//影片高
    @SerializedName("height")
    public int height;
    //type": 0,//影片类型
    @SerializedName("type")
    public int type;
    //play_pos": 0,//播放进度，单位毫秒  历史记录专用
    @SerializedName("play_pos")
    public int play_pos;
    @SerializedName("play_time")
    public String playTime;
    /**
     * Like createTimeL, playTimeL and updateTimeL carry no key and are left at 0 by fromJson.
     */
    public long playTimeL;
    public long updateTimeL;
    //country": "美国",//所属国家
    @SerializedName("country")
    public String country;
    //taskId": 0,//影片任务id
    @SerializedName("taskId")
    public int taskId;
    //file_id": 2191015743,//影片id   无刮削信息，直接使用此id
    @SerializedName("file_id")
    public long file_id;
    //name": 4,//影片名字，备注：这俩个字段对应历史记录，其他不用关注。历史记录：如果value是tv，则表示影视名字，否则name表示剧集的集数
    @SerializedName("name")
    public String name;
    //width": 1920,//影片宽
    @SerializedName("width")
    public int width;
    //overview": "影片简介信息",//影片简介信息
    @SerializedName("overview")
    public String overview;
    /**
     * Read from total_episode; fromJson fills it separately from episode_count, and neither value
     * is checked against the other.
     */
    @SerializedName("total_episode")
    public int totalEpisode;
    //scrape_source": 2,//刮削源 1 tmdb刮削 2华视刮削 0,未刮削
    @SerializedName("scrape_source")
    public int scrape_source;
    //scrape_id": "189169",//刮削id
    @SerializedName("scrape_id")
    public String scrape_id;
    //episode_count": 13,//剧集集数
    @SerializedName("episode_count")
    public int episode_count;
    @SerializedName("absolute_path")
    public String absolutePath;
    @SerializedName("tags")
    public List<SdkFilmDetailTags> tags;
    /**
     * Not read from any key directly: fromJson sets it to the first element of tags whose name is
     * exactly "4K" or "8K", and leaves it null otherwise.
     */
    public SdkFilmDetailTags tag;
    @SerializedName("image")
    public List<SdkFilmDetailImages> images;
    @SerializedName("poster")
    public List<SdkFilmDetailImages> poster;
    @SerializedName("backdrop")
    public List<SdkFilmDetailImages> backdrop;

    @SerializedName("director")
    public String director;
    @SerializedName("cast")
    public String cast;

    @SerializedName("recent_play")
    public boolean hasRecentPlay;
    /**
     * Equals the ftype value for a film; SdkPhotoRemote, SdkRecentHistoryItem and
     * SdkRecentHistoryPicture return it from getVideoType whatever their content.
     */
    public static final int TYPE_MOVIE = 2;//电影
    public static final int TYPE_TV = 10;//电视剧

    @SerializedName("fs_id")
    public String fsId;
    @SerializedName("storage_type")
    public String storageType;

    // 刮削来源常量
    public static final int SOURCE_NONE = 0;      // 未刮削
    public static final int SOURCE_TMDB = 1;      // TMDB刮削
    public static final int SOURCE_HUASHI = 2;    // 华视刮削

    @Override
    public String getUname() {
        // Returns an empty string rather than null, since film records have no uname field.
        return "";
    }

    @Override
    public boolean isLivp() {
        return false;
    }

    @Override
    public FileTypes getFileType() {
        return FileTypes.VIDEO;
    }

    @Override
    public String getFileName() {
        return title;
    }

    @Override
    public String getFilePath() {
        return absolutePath;
    }

    @Override
    public String getAbsolutePath() {
        return absolutePath;
    }

    @Override
    public String getPlayInfoPath() {
        // Always empty for films, unlike SdkPhotoRemote, which returns its own path here.
        return "";
    }

    @Override
    public Long getDuration() {
        // Boxes the primitive duration, so the result is never null, and it is 0 when the JSON had
        // no duration.
        return duration;
    }

    @Override
    public int getVideoType() {
        // Reports ftype, not the separate type field, as the video type.
        return ftype;
    }

    @NonNull
    @Override
    public String toString() {
        // Debug text only; it leaves out tag, fsId, storageType and the numeric time fields.
        return "SdkFilmsDetail{" +
            "pack_id=" + pack_id +
            ", create_time='" + createTime + '\'' +
            ", vote_average=" + vote_average +
            ", vote_count=" + vote_count +
            ", size='" + size + '\'' +
            ", belongs_to_collection='" + belongs_to_collection + '\'' +
            ", title='" + title + '\'' +
            ", popularity=" + popularity +
            ", ftype=" + ftype +
            ", season=" + season +
            ", episode=" + episode +
            ", release_year='" + release_year + '\'' +
            ", duration=" + duration +
            ", favorite=" + favorite +
            ", height=" + height +
            ", type=" + type +
            ", play_pos=" + play_pos +
            ", country='" + country + '\'' +
            ", taskId=" + taskId +
            ", file_id=" + file_id +
            ", name='" + name + '\'' +
            ", width=" + width +
            ", overview='" + overview + '\'' +
            ", scrape_source=" + scrape_source +
            ", scrape_id='" + scrape_id + '\'' +
            ", absolute_path='" + absolutePath + '\'' +
            ", episode_count=" + episode_count +
            ", totalEpisode=" + totalEpisode +
            ", play_time='" + playTime + '\'' +
            ", hasRecentPlay=" + hasRecentPlay +
            ", tags=" + tags +
            ", images=" + images +
            ", poster=" + poster +
            ", backdrop=" + backdrop +
            ", director=" + director +
            ", cast=" + cast +
            '}';
    }

    /**
     * Every scalar is read with an opt call, so a missing or mistyped key never throws: ints and
     * longs fall back to 0 and strings to optString's default.
     */
    public static SdkFilmsDetail fromJson(JSONObject datas) {
        SdkFilmsDetail item = new SdkFilmsDetail();
        item.pack_id = datas.optInt("pack_id");
        // optDouble returns NaN, not 0, for an absent key, so a missing vote_average or popularity
        // reads as NaN.
        item.vote_average = datas.optDouble("vote_average");
        item.vote_count = datas.optInt("vote_count");
        item.size = datas.optString("size");
        item.belongs_to_collection = datas.optString("belongs_to_collection");
        item.title = datas.optString("title");
        item.popularity = datas.optDouble("popularity");
        item.season = datas.optInt("season");
        item.episode = datas.optInt("episode");
        item.release_year = datas.optString("release_year");
        item.duration = datas.optLong("duration");
        item.favorite = datas.optInt("favorite");
        item.height = datas.optInt("height");
        item.ftype = datas.optInt("ftype");
        item.type = datas.optInt("type");
        item.play_pos = datas.optInt("play_pos");
        item.country = datas.optString("country");
        item.taskId = datas.optInt("taskId");
        // Read as a long because ids such as 2191015743 are larger than the int maximum of
        // 2147483647.
        item.file_id = datas.optLong("file_id");
        item.name = datas.optString("name");
        item.width = datas.optInt("width");
        item.overview = datas.optString("overview");
        item.scrape_source = datas.optInt("scrape_source");
        item.scrape_id = datas.optString("scrape_id");
        item.absolutePath = datas.optString("absolute_path");
        item.episode_count = datas.optInt("episode_count");
        item.totalEpisode = datas.optInt("total_episode");
        item.createTime = datas.optString("create_time");
        item.playTime = datas.optString("play_time");
        item.storageType = datas.optString("storage_type");
        item.fsId = datas.optString("fs_id");

        // A JSON array is joined, so ["A","B"] becomes "A, B"; any other value is stored as its
        // toString text.
        Object obj = datas.opt("director");
        try {
            if (obj instanceof JSONArray) {
                JSONArray array = (JSONArray) obj;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    String s = array.optString(i);
                    sb.append(s);
                    sb.append(", ");
                }
                // An empty array leaves the builder empty and director null; otherwise the final
                // two characters, the trailing ", ", are cut.
                if (sb.length() > 1) {
                    sb.setLength(sb.length() - 2);
                    item.director = sb.toString();
                }
            } else {
                // An absent key makes obj null, so toString throws and the catch only logs,
                // leaving director unset; a JSON null is stored as the text "null".
                item.director = obj.toString();
            }
        } catch (Exception e) {
            Log.e("TAG", String.valueOf(obj));
            Log.e("TAG", e.getMessage());
        }

        try {
            // cast follows the same rules as director: arrays are joined with ", ", an empty array
            // leaves it null, and any other value uses its toString text.
            obj = datas.opt("cast");
            if (obj instanceof JSONArray) {
                JSONArray array = (JSONArray) obj;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    String s = array.optString(i);
                    sb.append(s);
                    sb.append(", ");
                }
                if (sb.length() > 1) {
                    sb.setLength(sb.length() - 2);
                    item.cast = sb.toString();
                }
            } else {
                item.cast = obj.toString();
            }
        } catch (Exception e) {
            Log.e("TAG", String.valueOf(obj));
            Log.e("TAG", e.getMessage());
        }

        // After fromJson, tags is never null and is empty when the key is absent or not an array.
        List<SdkFilmDetailTags> tags = new ArrayList<>();
        // Each element must be a JSON object, because there is no fallback here for other values
        // as there is for the image lists.
        if (datas.optJSONArray("tags") != null) {
            JSONArray array = datas.optJSONArray("tags");
            JSONObject obj1;
            for (int i = 0; i < array.length(); i++) {
                obj1 = array.optJSONObject(i);
                SdkFilmDetailTags tag = new SdkFilmDetailTags();
                tag.name = obj1.optString("name");
                tag.tagType = obj1.optInt("tagType");
                tags.add(tag);
            }
            // The match is case-sensitive and takes the first hit, so names ["HDR","4K","8K"] make
            // tag the "4K" entry.
            for (SdkFilmDetailTags tag : tags) {
                if (TextUtils.equals(tag.name, "4K")
                    || TextUtils.equals(tag.name, "8K")) {
                    item.tag = tag;
                    break;
                }
            }
        }
        item.tags = tags;

        // An object element gives file and oriUrl from its same-named keys; any other element,
        // such as the bare string "a.jpg", puts its text in both fields.
        List<SdkFilmDetailImages> images = new ArrayList<>();
        if (datas.optJSONArray("image") != null) {
            JSONArray array = datas.optJSONArray("image");
            JSONObject obj1;
            for (int i = 0; i < array.length(); i++) {
                Object obj2 = array.opt(i);
                if (obj2 instanceof JSONObject) {
                    obj1 = (JSONObject) obj2;
                    SdkFilmDetailImages image = new SdkFilmDetailImages();
                    image.file = obj1.optString("file");
                    image.oriUrl = obj1.optString("oriUrl");
                    images.add(image);
                } else {
                    SdkFilmDetailImages image = new SdkFilmDetailImages();
                    image.file = obj2.toString();
                    image.oriUrl = obj2.toString();
                    images.add(image);
                }
            }
        }
        item.images = images;

        // backdrop uses the same element rules as image and is an empty list when the key is
        // missing or not an array.
        List<SdkFilmDetailImages> backdrop = new ArrayList<>();
        if (datas.optJSONArray("backdrop") != null) {
            JSONArray array = datas.optJSONArray("backdrop");
            JSONObject obj1;
            for (int i = 0; i < array.length(); i++) {
                Object obj2 = array.opt(i);
                if (obj2 instanceof JSONObject) {
                    obj1 = (JSONObject) obj2;
                    SdkFilmDetailImages image = new SdkFilmDetailImages();
                    image.file = obj1.optString("file");
                    image.oriUrl = obj1.optString("oriUrl");
                    backdrop.add(image);
                } else {
                    SdkFilmDetailImages image = new SdkFilmDetailImages();
                    image.file = obj2.toString();
                    image.oriUrl = obj2.toString();
                    backdrop.add(image);
                }
            }
        }
        item.backdrop = backdrop;

        // poster follows the same rules as image and backdrop, so it is also never null after
        // fromJson.
        List<SdkFilmDetailImages> poster = new ArrayList<>();
        if (datas.optJSONArray("poster") != null) {
            JSONArray array = datas.optJSONArray("poster");
            JSONObject obj1;
            for (int i = 0; i < array.length(); i++) {
                Object obj2 = array.opt(i);
                if (obj2 instanceof JSONObject) {
                    obj1 = (JSONObject) obj2;
                    SdkFilmDetailImages image = new SdkFilmDetailImages();
                    image.file = obj1.optString("file");
                    image.oriUrl = obj1.optString("oriUrl");
                    poster.add(image);
                } else {
                    SdkFilmDetailImages image = new SdkFilmDetailImages();
                    image.file = obj2.toString();
                    image.oriUrl = obj2.toString();
                    poster.add(image);
                }
            }
        }
        item.poster = poster;

        return item;
    }

}
