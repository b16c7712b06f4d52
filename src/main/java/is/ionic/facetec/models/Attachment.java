/*
 * Bean for an attachment type and its content list; both stay null until set, and getContent
 * returns the list it was given, so later changes to that list show through.
 */
package is.ionic.facetec.models;

import java.util.List;

/**
 * Typed attachment of a digital identity. The content is a list of key and value items, kept in
 * the order they were added.
 */
public class Attachment {
    private String attachmentType;
    private List<ContentItem> content;

    public String getAttachmentType() {
        return attachmentType;
    }

    public List<ContentItem> getContent() {
        return content;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setContent(List<ContentItem> content) {
        this.content = content;
    }
}
