package com.quararex.woa;

public class AccountInfo
{
	private String	userName;
	private String	password;
	private long	timestamp;
	private int		type;

	public AccountInfo(String userName, String password, long timestamp, int type)
	{
		this.userName = userName;
		this.password = password;
		this.timestamp = timestamp;
		this.type = type;
	}

	public static AccountInfo createType3(String userName, String password, long timestamp)
	{
		return new AccountInfo(userName, password, timestamp, 3);
	}

	public static AccountInfo createType1(String userName, String password, long timestamp)
	{
		return new AccountInfo(userName, password, timestamp, 1);
	}

	public static AccountInfo createType2(String userName, String password, long timestamp)
	{
		return new AccountInfo(userName, password, timestamp, 2);
	}

	public String getUserName()
	{
		return this.userName;
	}

	public long getTimestamp()
	{
		return this.timestamp;
	}

	public String getPassword()
	{
		return this.password;
	}

	public int getType()
	{
		return this.type;
	}

	public boolean isType1()
	{
		return this.type == 1;
	}

	public boolean isType2()
	{
		return this.type == 2;
	}

	public boolean isType3()
	{
		return this.type == 3;
	}
}
