/*
 * Holds one group as read from or written to JSON by the Google API client, with a nested
 * ContentDetails and Snippet. Each @Key field maps to the JSON key of the same name and stays null
 * when that key is absent. Setters return the object for chaining, and set and clone narrow the
 * GenericJson return type.
 */
package com.google.api.services.youtubeAnalytics.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.math.BigInteger;

public final class Group extends GenericJson
{

  @Key
  private ContentDetails contentDetails;

  @Key
  private String etag;

  @Key
  private String id;

  @Key
  private String kind;

  @Key
  private Snippet snippet;

  public ContentDetails getContentDetails()
  {
    return this.contentDetails;
  }

  public Group setContentDetails( ContentDetails contentDetails )
  {
    this.contentDetails = contentDetails;
    return this;
  }

  public String getEtag()
  {
    return this.etag;
  }

  public Group setEtag( String etag )
  {
    this.etag = etag;
    return this;
  }

  public String getId()
  {
    return this.id;
  }

  public Group setId( String id )
  {
    this.id = id;
    return this;
  }

  public String getKind()
  {
    return this.kind;
  }

  public Group setKind( String kind )
  {
    this.kind = kind;
    return this;
  }

  public Snippet getSnippet()
  {
    return this.snippet;
  }

  public Group setSnippet( Snippet snippet )
  {
    this.snippet = snippet;
    return this;
  }

  public Group set( String fieldName, Object value )
  {
    return ( (Group) super.set( fieldName, value ) );
  }

  public Group clone()
  {
    return ( (Group) super.clone() );
  }

  /**
   * The group's item count and item type.
   */
  public static final class ContentDetails extends GenericJson
  {

    @JsonString
    @Key
    private BigInteger itemCount;

    @Key
    private String itemType;

    public BigInteger getItemCount()
    {
      return this.itemCount;
    }

    public ContentDetails setItemCount( BigInteger itemCount )
    {
      this.itemCount = itemCount;
      return this;
    }

    public String getItemType()
    {
      return this.itemType;
    }

    public ContentDetails setItemType( String itemType )
    {
      this.itemType = itemType;
      return this;
    }

    public ContentDetails set( String fieldName, Object value )
    {
      return ( (ContentDetails) super.set( fieldName, value ) );
    }

    public ContentDetails clone()
    {
      return ( (ContentDetails) super.clone() );
    }
  }

  /**
   * Title and publish time of the group.
   */
  public static final class Snippet extends GenericJson
  {

    /**
     * Parsed from and written as RFC 3339 text.
     */
    @Key
    private DateTime publishedAt;

    @Key
    private String title;

    public DateTime getPublishedAt()
    {
      return this.publishedAt;
    }

    public Snippet setPublishedAt( DateTime publishedAt )
    {
      this.publishedAt = publishedAt;
      return this;
    }

    public String getTitle()
    {
      return this.title;
    }

    public Snippet setTitle( String title )
    {
      this.title = title;
      return this;
    }

    public Snippet set( String fieldName, Object value )
    {
      return ( (Snippet) super.set( fieldName, value ) );
    }

    public Snippet clone()
    {
      return ( (Snippet) super.clone() );
    }
  }
}
