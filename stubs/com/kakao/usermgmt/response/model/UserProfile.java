// Stand-in for the Kakao SDK (a sign-in service, not rebuilt here): only what the app calls.
// A user signed up to the app; the stand-in keeps no pictures and no invitation counts.
package com.kakao.usermgmt.response.model;

public class UserProfile
{
	private final long id;
	private final String nickname;

	public UserProfile(long id, String nickname)
	{
		this.id = id;
		this.nickname = nickname;
	}

	public long getId()
	{
		return id;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getThumbnailImagePath()
	{
		return "";
	}

	public String getProfileImagePath()
	{
		return "";
	}

	public long getServiceUserId()
	{
		return id;
	}

	public int getRemainingInviteCount()
	{
		return 0;
	}

	public int getRemainingGroupMsgCount()
	{
		return 0;
	}
}
