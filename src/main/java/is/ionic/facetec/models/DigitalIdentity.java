/*
 * Holds a digital identity's nickname, type string and an Attachment, each set and read through
 * plain accessors with no checks, so any of them may stay null.
 */
package is.ionic.facetec.models;

public class DigitalIdentity {
    private String nickName;
    private String digitalIdentityType;
    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    Attachment attachment;

    public String getNickName() {
        return nickName;
    }

    public String getDigitalIdentityType() {
        return digitalIdentityType;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDigitalIdentityType(String digitalIdentityType) {
        this.digitalIdentityType = digitalIdentityType;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }
}
