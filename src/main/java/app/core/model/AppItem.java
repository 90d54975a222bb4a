/*
 * Parses one app's JSON text once, in the constructor, into a JSONObject and a list of its
 * "images" strings. Each getter then reads one field, giving an empty string, or 0 for getFlag,
 * when the field is missing. Text that fails to parse leaves an empty object, so every getter
 * returns its default while toString still gives the raw text.
 */
package app.core.model;

import app.icons.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One app of the store, read from the server's JSON object.
 */
public final class AppItem
{
	/**
	 * Kept as given so toString, and through it ItemStore.saveItem, can store the item and rebuild
	 * it later.
	 */
	private String json;
	private JSONObject data;
	private List images = new ArrayList();

	public AppItem(String json)
	{
		this.json = json;
		try
		{
			data = new JSONObject(json);
			JSONArray list = data.optJSONArray("images");
			for (int i = 0; list != null && i < list.length(); i++)
			{
				images.add(list.getString(i));
			}
		}
		catch (Exception e)
		{
			data = new JSONObject();
		}
	}

	public String getPackageName()
	{
		return data.optString("package");
	}

	public String getIconUrl()
	{
		return data.optString("icon");
	}

	public String getTitle()
	{
		return data.optString("title");
	}

	public String getSubtitle()
	{
		return data.optString("subtitle");
	}

	public String getSize()
	{
		return data.optString("size");
	}

	public String getVersionName()
	{
		return data.optString("version");
	}

	public String getSummary()
	{
		// Unlike the other text fields, a missing summary gives null rather than an empty string.
		return data.optString("summary", null);
	}

	public String getBrief()
	{
		return data.optString("brief");
	}

	public List getImages()
	{
		return images;
	}

	public int getFlag()
	{
		return data.optInt("flag");
	}

	/** 0 while the app is not installed. */
	public int getState()
	{
		return AppConfig.items.contains(getPackageName()) ? 1 : 0;
	}

	public String getBannerUrl()
	{
		return data.optString("banner");
	}

	public String getBannerImage()
	{
		return getBannerUrl();
	}

	public String getDownloadUrl()
	{
		return data.optString("url");
	}

	/** The JSON this item was read from. */
	@Override
	public String toString()
	{
		return json;
	}
}
