/*
 * Data holder for one song record written to the realtime database; its public fields and
 * getter/setter pairs supply the property names Firebase uses when mapping the object to and from
 * JSON.
 */
package firebaseUtils;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Stored fields with no matching property here are skipped on read instead of causing an error.
 */
@IgnoreExtraProperties
public class SingParse {
  public String url;
    public String tittle;
    public String linkFile;
    public String sourceDoc;
    public String twitterLink;
    public SingParse() {
        // Default constructor required for calls to DataSnapshot.getValue(SingParse.class)
    }

    /**
     * This constructor leaves twitterLink null; writeNewSong uses the no-argument constructor and
     * setters instead, so all five fields are set there.
     */
    public SingParse(String url, String tittle, String linkFile, String sourceDoc) {
        this.url = url;
        this.tittle = tittle;
        this.linkFile = linkFile;
        this.sourceDoc = sourceDoc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getLinkFile() {
        return linkFile;
    }

    public void setLinkFile(String linkFile) {
        this.linkFile = linkFile;
    }

    public String getSourceDoc() {
        return sourceDoc;
    }

    public void setSourceDoc(String sourceDoc) {
        this.sourceDoc = sourceDoc;
    }


    public String getTwitterLink() {
        return twitterLink;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }
}
