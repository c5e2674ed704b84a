// Stand-in for the Zoom meeting SDK (as used by the Zhumu SDK): who joins which meeting.
package us.zoom.sdk;

public class JoinMeetingParams {

    public String displayName;
    public String meetingNo;
    public String password;
    public String vanityID;
}
