/*
 * Carries one performance record read from JSON with Gson. Each annotated field takes the JSON
 * name given in its annotation. The seed, key and owner fields have no annotation, so Gson matches
 * them by field name. Nested Performer objects describe the owner and the other performers. The
 * six-argument constructor fills only the text and URL fields, leaving seed false and key, owner
 * and other_performers null until setters or deserialization set them.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Performance {

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("cover_url")
    private String cover_url;

    @SerializedName("web_url")
    private String web_url;

    @SerializedName("video_media_url")
    private String video_media_url;

    @SerializedName("video_media_mp4_url")
    private String video_media_mp4_url;

    /**
     * No annotation, so the JSON key "seed" is matched by field name; it stays false when that key
     * is absent.
     */
    private boolean seed;

    private String key;

    /**
     * Gson leaves this null, not empty, when the JSON has no other_performers entry, so callers
     * must check for null before iterating.
     */
    @SerializedName("other_performers")
    private List<Performer> other_performers;

    private Performer owner;

    /**
     * Gson uses this no-argument constructor when it builds the object, so fields missing from the
     * JSON keep Java defaults.
     */
    public Performance() {

    }

    public Performance(String type, String title, String cover_url, String web_url, String video_media_url, String video_media_mp4_url) {
        this.type = type;
        this.title = title;
        this.cover_url = cover_url;
        this.web_url = web_url;
        this.video_media_url = video_media_url;
        this.video_media_mp4_url = video_media_mp4_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getVideo_media_url() {
        return video_media_url;
    }

    public void setVideo_media_url(String video_media_url) {
        this.video_media_url = video_media_url;
    }

    public String getVideo_media_mp4_url() {
        return video_media_mp4_url;
    }

    public void setVideo_media_mp4_url(String video_media_mp4_url) {
        this.video_media_mp4_url = video_media_mp4_url;
    }

    public boolean isSeed() {
        return seed;
    }

    public void setSeed(boolean seed) {
        this.seed = seed;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Performer> getOther_performers() {
        return other_performers;
    }

    public void setOther_performers(List<Performer> other_performers) {
        this.other_performers = other_performers;
    }

    public Performer getOwner() {
        return owner;
    }

    public void setOwner(Performer owner) {
        this.owner = owner;
    }
}
