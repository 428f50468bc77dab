/*
 * Gson-mapped record of one film or episode file. It combines identity and location (fileId,
 * absolutePath, name, ext), series position (season, episode, episodeCount) and playback state
 * (duration, playPos, playTime). It also carries catalog data such as votes, release year and
 * collection. Numeric fields stay 0 when their key is absent, while size, releaseYear and the
 * times are kept as strings.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkFilmFilesItem {
    /**
     * The id is a long, while pack_id below is an int.
     */
    @SerializedName("file_id")
    public long fileId;
    @SerializedName("pack_id")
    public int pack_id;
    @SerializedName("season")
    public int season;
    @SerializedName("episode")
    public int episode;
    @SerializedName("episode_count")
    public int episodeCount;
    @SerializedName("duration")
    public long duration;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("ftype")
    public int ftype;
    /**
     * An int, while duration is a long. Both stay 0 if absent.
     */
    @SerializedName("play_pos")
    public int playPos;
    /**
     * Text rather than a number here. A JSON number still parses and keeps its digits as a string.
     */
    @SerializedName("size")
    public String size;
    @SerializedName("absolute_path")
    public String absolutePath;
    @SerializedName("name")
    public String name;
    @SerializedName("favorite")
    public int favorite;
    @SerializedName("ext")
    public String ext;
    @SerializedName("vote_count")
    public int voteCount;
    @SerializedName("status")
    public int status;
    @SerializedName("type")
    public int type;
    @SerializedName("release_year")
    public String releaseYear;
    @SerializedName("belongs_to_collection")
    public String belongsToCollection;
    /**
     * A double, the only fractional field in this record.
     */
    @SerializedName("vote_average")
    public double voteAverage;
    @SerializedName("play_time")
    public String playTime;

    @Override
    public String toString() {
        // Labels mostly follow the Java names, but episode_count, belongs_to_collection,
        // vote_average and play_time use the JSON keys instead.
        return "SdkFilmFilesItem{" +
                "fileId=" + fileId +
                ", pack_id=" + pack_id +
                ", season=" + season +
                ", episode=" + episode +
                ", episode_count=" + episodeCount +
                ", duration=" + duration +
                ", updateTime='" + updateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", ftype=" + ftype +
                ", playPos=" + playPos +
                ", size='" + size + '\'' +
                ", absolutePath='" + absolutePath + '\'' +
                ", name='" + name + '\'' +
                ", favorite=" + favorite +
                ", ext='" + ext + '\'' +
                ", voteCount=" + voteCount +
                ", status=" + status +
                ", type=" + type +
                ", releaseYear='" + releaseYear + '\'' +
                ", belongs_to_collection='" + belongsToCollection + '\'' +
                ", vote_average=" + voteAverage +
                ", play_time='" + playTime + '\'' +
                '}';
    }
}
