/*
 * Plain holder for one entry of the alerts feed returned by Api.getAlerts. The top-level id and
 * isDeleted wrap an Alert. Its header, description and URL each hold a list of per-language
 * Translation entries, its activePeriod list holds Start and End bounds, and its informedEntity
 * list names the agencies, routes, stops or trips it concerns.
 */
package com.dorlarix.ridemetra.shared.api.model;

import java.util.ArrayList;
import java.util.List;

public class AlertResponse {
  public String id;
  public boolean isDeleted;
  public Alert alert;
  /**
   * These fields are typed as Object, so they hold whatever untyped value the parsing produces.
   */
  public Object tripUpdate;
  public Object vehicle;

  public class ActivePeriod {
    public End end;
    public Start start;
  }

  public class DescriptionText {
    public List<Translation> translation = new ArrayList<Translation>();
  }

  public class End {
    /**
     * Start and End each describe a bound by splitting it into a numeric high part, a text low
     * part and an unsigned flag. Nothing here combines those parts.
     */
    public Integer high;
    public String low;
    public boolean unsigned;
  }

  public class HeaderText {
    public List<Translation> translation = new ArrayList<Translation>();
  }

  public class InformedEntity {
    public String agencyId;
    public String routeId;
    public String routeType;
    public String stopId;
    public Trip trip;
  }

  public class Start {
    public Integer high;
    public String low;
    public boolean unsigned;
  }

  public class Translation {
    public String language;
    public String text;
  }

  public class Trip {
    public String directionId;
    public String routeId;
    public Integer scheduleRelationship;
    public String startDate;
    public String startTime;
    public String tripId;
  }

  public class Url {
    public List<Translation> translation = new ArrayList<Translation>();
  }

  public class Alert {
    public Integer cause;
    public Integer effect;
    public Url url;
    public HeaderText headerText;
    public DescriptionText descriptionText;
    public List<ActivePeriod> activePeriod = new ArrayList<ActivePeriod>();
    public List<InformedEntity> informedEntity = new ArrayList<InformedEntity>();
  }
}
