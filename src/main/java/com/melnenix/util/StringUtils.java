/*
 * Static helpers that format values for display: file names taken from URLs, byte counts as K, M
 * or G, download counts as range labels, and fallbacks for nick names, phone labels and masked
 * login names. formatSize(String) goes through getLong, so bad input shows as "0K".
 */
package com.melnenix.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class StringUtils
{

	public static String getFileNameFromUrl(String url)
	{
		// Returns the text after the last slash, or the whole string if there is none. Null or
		// empty input gives "". Example: "a/b/c.apk" gives "c.apk".
		if (TextUtils.isEmpty(url))
		{
			return "";
		}
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Thresholds are binary. Below 1024*1024 shows whole kilobytes, below 1024^3 megabytes with up
	 * to two decimals, else gigabytes. Examples: 500 gives "0K" and 1572864 gives "1.5M".
	 */
	public static String formatSize(long size)
	{
		if (size < 1024 * 1024)
		{
			return new StringBuilder().append(new DecimalFormat("##0").format(size / 1024F)).append("K").toString();
		} else if (size < 1024 * 1024 * 1024)
		{
			return new StringBuilder().append(new DecimalFormat("###0.##").format(size / 1024F / 1024F)).append("M").toString();
		} else
		{
			return new StringBuilder().append(
					new DecimalFormat("#######0.##").format(size / 1024F / 1024F / 1024F)).append("G").toString();
		}
	}

	public static String formatSize(String size)
	{
		return formatSize(getLong(size));
	}

	/**
	 * Trims, then parses; null or non-numeric input gives 0 instead of throwing.
	 */
	public static long getLong(String value)
	{
		long result = 0;
		try
		{
			if (value != null)
			{
				result = Long.parseLong(value.trim());
			}
		} catch (NumberFormatException e)
		{
		}
		return result;
	}

	public static String getDownloadInterval(int downloadNum)
	{
		// Each upper bound is exclusive, so 100 maps to "100 - 500"; negative counts fall into the
		// first bucket.
		if (downloadNum < 50)
		{
			return "小于50";
		} else if (downloadNum >= 50 && downloadNum < 100)
		{
			return "50 - 100";
		} else if (downloadNum >= 100 && downloadNum < 500)
		{
			return "100 - 500";
		} else if (downloadNum >= 500 && downloadNum < 1000)
		{
			return "500 - 1,000";
		} else if (downloadNum >= 1000 && downloadNum < 5000)
		{
			return "1,000 - 5,000";
		} else if (downloadNum >= 5000 && downloadNum < 10000)
		{
			return "5,000 - 10,000";
		} else if (downloadNum >= 10000 && downloadNum < 50000)
		{
			return "10,000 - 50,000";
		} else if (downloadNum >= 50000 && downloadNum < 250000)
		{
			return "50,000 - 250,000";
		} else
		{
			return "大于250,000";
		}
	}

	public static String getNickName(Context context, String nickName)
	{
		String name = nickName;
		// A null or empty nick name is replaced by the device model, loaded into Constants from
		// the context.
		if (nickName == null || "".equals(nickName))
		{
			Constants.loadFromContext(context);
			name = Constants.PHONE_MODEL;
		}
		return name;
	}

	public static String getMobilePhone(Context context, String mobilePhone)
	{
		String name = "";
		if (mobilePhone == null || "".equals(mobilePhone))
		{
			Constants.loadFromContext(context);
			name = new StringBuffer("设备名称:").append(Constants.PHONE_MODEL).toString();
		} else
		{
			name = new StringBuffer("手机号:").append(mobilePhone).toString();
		}
		return name;
	}

	public static String getHidePhone(String userNameTemp, String loginName)
	{
		String name = userNameTemp;
		if (userNameTemp == null || "".equals(name))
		{
			if (loginName != null)
			{
				// Masks characters 3 to 6 and needs at least seven characters. Example:
				// "13800001234" gives "138####1234". replace swaps every occurrence of that
				// substring.
				name = loginName.replace(loginName.substring(3, 7), "####");
			} else
			{
				name = loginName;
			}
		}
		return name;
	}

	public static String getName(String nickName, String name)
	{
		String user = name;
		// Prefers nickName and falls back to name when nickName is null or empty.
		if (nickName == null || "".equals(nickName))
		{
			user = name;
		} else
		{
			user = nickName;
		}
		return user;

	}
}
