/*
 * Holds one batch report as parsed from or written to JSON by the Google API client. Each @Key
 * field maps to the JSON key of the same name, and an absent key leaves its field null. Output
 * entries sit in a list, and the covered period sits in a nested TimeSpan. Setters return the
 * object so calls chain, and set and clone only narrow the return type of the GenericJson
 * versions.
 */
package com.google.api.services.youtubeAnalytics.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class BatchReport extends GenericJson
{

  @Key
  private String id;

  @Key
  private String kind;

  static
  {
    // Data.nullOf builds and caches the client library's null-marker instance of Outputs as soon
    // as this class loads.
    Data.nullOf( BatchReport.Outputs.class );
  }

  @Key
  private List<Outputs> outputs;

  @Key
  private String reportId;

  @Key
  private BatchReport.TimeSpan timeSpan;

  /**
   * DateTime reads and writes the RFC 3339 text form of a time.
   */
  @Key
  private DateTime timeUpdated;

  public String getId()
  {
    return this.id;
  }

  public BatchReport setId( String id )
  {
    this.id = id;
    return this;
  }

  public String getKind()
  {
    return this.kind;
  }

  public BatchReport setKind( String kind )
  {
    this.kind = kind;
    return this;
  }

  public List<Outputs> getOutputs()
  {
    return this.outputs;
  }

  public BatchReport setOutputs( List<Outputs> outputs )
  {
    this.outputs = outputs;
    return this;
  }

  public String getReportId()
  {
    return this.reportId;
  }

  public BatchReport setReportId( String reportId )
  {
    this.reportId = reportId;
    return this;
  }

  public BatchReport.TimeSpan getTimeSpan()
  {
    return this.timeSpan;
  }

  public BatchReport setTimeSpan( BatchReport.TimeSpan timeSpan )
  {
    this.timeSpan = timeSpan;
    return this;
  }

  public DateTime getTimeUpdated()
  {
    return this.timeUpdated;
  }

  public BatchReport setTimeUpdated( DateTime timeUpdated )
  {
    this.timeUpdated = timeUpdated;
    return this;
  }

  public BatchReport set( String fieldName, Object value )
  {
    return ( (BatchReport) super.set( fieldName, value ) );
  }

  public BatchReport clone()
  {
    return ( (BatchReport) super.clone() );
  }

  /**
   * One entry of the outputs list, with its own set and clone typed as Outputs.
   */
  public static final class Outputs extends GenericJson
  {

    @Key
    private String downloadUrl;

    @Key
    private String format;

    @Key
    private String type;

    public String getDownloadUrl()
    {
      return this.downloadUrl;
    }

    public Outputs setDownloadUrl( String downloadUrl )
    {
      this.downloadUrl = downloadUrl;
      return this;
    }

    public String getFormat()
    {
      return this.format;
    }

    public Outputs setFormat( String format )
    {
      this.format = format;
      return this;
    }

    public String getType()
    {
      return this.type;
    }

    public Outputs setType( String type )
    {
      this.type = type;
      return this;
    }

    public Outputs set( String fieldName, Object value )
    {
      return ( (Outputs) super.set( fieldName, value ) );
    }

    public Outputs clone()
    {
      return ( (Outputs) super.clone() );
    }
  }

  /**
   * The report's period as two DateTime bounds, start and end.
   */
  public static final class TimeSpan extends GenericJson
  {

    @Key
    private DateTime endTime;

    @Key
    private DateTime startTime;

    public DateTime getEndTime()
    {
      return this.endTime;
    }

    public BatchReport.TimeSpan setEndTime( DateTime endTime )
    {
      this.endTime = endTime;
      return this;
    }

    public DateTime getStartTime()
    {
      return this.startTime;
    }

    public BatchReport.TimeSpan setStartTime( DateTime startTime )
    {
      this.startTime = startTime;
      return this;
    }

    public BatchReport.TimeSpan set( String fieldName, Object value )
    {
      return ( (BatchReport.TimeSpan) super.set( fieldName, value ) );
    }

    public BatchReport.TimeSpan clone()
    {
      return ( (BatchReport.TimeSpan) super.clone() );
    }
  }
}
