/*
 * Models a single news entry, built from server or cached JSON by Gson and turned back into JSON
 * by CacheManager. parse and parseArray accept either org.json objects or raw strings and pass the
 * text to Util's Gson. parseArray swallows any failure and returns an empty list, while parse lets
 * Gson errors propagate. Accessors are plain except for the null-safe text getters and the date
 * helpers, which read pub_date as a count of seconds.
 */
package com.zenlarel.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlarel.util.Util;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem implements Serializable{
	/**
	 * Filled by Gson through reflection, so renaming a field changes which JSON key populates it
	 * unless Util's Gson applies a naming policy.
	 */
	private int id, resource_id,reads,likes;
	private String title,pub_date,link,link_zenlarel,description,type,image,resource_name,resource_img,link_resource,language;
    private boolean isUserRead,isUserLiked;
    private Channel channel;

	public static NewsItem parse(JSONObject jsonObject) throws JSONException {
		Gson gson = Util.gsonBuilder();
		// String.valueOf turns the JSONObject into its JSON text, which Gson then maps onto the
		// fields.
		NewsItem newsObject = gson.fromJson(String.valueOf(jsonObject), NewsItem.class);
		return newsObject;
	}
    public static NewsItem parse(String jsonObject) throws JSONException {
        Gson gson = Util.gsonBuilder();
        NewsItem newsObject = gson.fromJson(String.valueOf(jsonObject), NewsItem.class);
        return newsObject;
    }

	/**
	 * Despite the throws clause, no exception leaves this method: any error, including a malformed
	 * array, yields an empty mutable list.
	 */
	public static ArrayList<NewsItem> parseArray(JSONArray response) throws JSONException {
		try {
            Gson gson = Util.gsonBuilder();
            // The anonymous TypeToken subclass keeps the element type that erasure would drop;
            // Gson builds an ArrayList for a List target, which is why the assignment to ArrayList
            // works.
            java.lang.reflect.Type listType = new TypeToken<List<NewsItem>>() {}.getType();
            ArrayList<NewsItem> newsList = gson.fromJson(String.valueOf(response), listType);
            return newsList;
        }catch (Exception e){
            return new ArrayList<>();
        }
	}

    /**
     * Same behaviour as the JSONArray overload, for text already held as a String such as
     * CacheManager's stored value.
     */
    public static ArrayList<NewsItem> parseArray(String response) throws JSONException {
        try {
            Gson gson = Util.gsonBuilder();
            java.lang.reflect.Type listType = new TypeToken<List<NewsItem>>() {}.getType();
            ArrayList<NewsItem> newsList = gson.fromJson(String.valueOf(response), listType);
            return newsList;
        }catch (Exception e){
            return new ArrayList<>();
        }
    }

	public int getReads() {
		return reads;
	}

	public void setReads(int reads) {
		this.reads = reads;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getResource_img() {
		return resource_img;
	}

	public void setResource_img(String resource_img) {
		this.resource_img = resource_img;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * title, resource_name and description return "" in place of null, so display code can use
	 * them without a null check.
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getResource_name() {
		return resource_name == null ? "" : resource_name;
	}

	public void setResource_name(String resource_name) {
		this.resource_name = resource_name;
	}

	public String getLink_resource() {
		return link_resource;
	}

	public void setLink_resource(String link_resource) {
		this.link_resource = link_resource;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * pub_date is held as text and parsed on every call; a null or non-numeric value is logged and
	 * gives 0.
	 */
	public long getPub_date() {
		long lastItemDate = 0;
		try {
			lastItemDate = Long.parseLong(pub_date);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastItemDate;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

    public String getLink_zenlarel() {
        return link_zenlarel;
    }

    public void setLink_zenlarel(String link_zenlarel) {
        this.link_zenlarel = link_zenlarel;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getResource_id() {
        return resource_id;
    }

    public void setResource_id(int resource_id) {
        this.resource_id = resource_id;
    }

    public Date getDate(){
        Calendar cal = Calendar.getInstance();
        // Multiplying by 1000L treats pub_date as seconds, so "1500000000" becomes 1500000000000
        // ms; the long literal keeps the product in long arithmetic.
        cal.setTimeInMillis( getPub_date() * 1000L);
        Date date = cal.getTime();

        return date;

    }
    public String getDateString(){
        // Formats with the device's default time zone and locale; "xx" is returned only if
        // formatting throws.
        long timestamp = getPub_date() * 1000L;
        String ret = "xx";
        try {
            // Minutes, hours, then the date.
            DateFormat sdf = new SimpleDateFormat("mm:HH MM/dd/yyyy");
            ret = sdf.format(new Date(timestamp));
        } catch (Exception e) {
        }
        return ret;
    }

    public boolean isUserRead() {
        return isUserRead;
    }

    public void setUserRead(boolean userRead) {
        isUserRead = userRead;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isUserLiked() {
        return isUserLiked;
    }

    public void setUserLiked(boolean userLiked) {
        isUserLiked = userLiked;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
