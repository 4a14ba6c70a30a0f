/*
 * Holds one banner: its text, timing values, seen flag and optional visual settings in
 * customSettings. The content type is kept as the raw string. getContentType turns it into a
 * BannerType on each call, while getContentTypeString and setContentTypeString read and write the
 * string unchanged. It implements Serializable, so its object fields take part in Java
 * serialization along with it.
 */
package com.dalsanor.dto.banner;

import java.io.Serializable;
import java.util.Date;

/**
 * Class containing information about banner
 */
public class BannerDto implements Serializable {

   public enum BannerType {
      STATIC,
      UNKNOWN
   }

   public Boolean seen;
   public Date date;
   public Long offset;
   public Long id;
   public Long timestamp;
   public String title;
   public String content;
   public String contentType;
   public BannerSettingsDto customSettings;

   public String getContent() {
      return content;
   }

   /**
    * @return the content type, or UNKNOWN when it is missing or not recognised
    */
   public BannerType getContentType() {
      try {
         // valueOf matches the exact constant name: "STATIC" gives STATIC, while "static" throws
         // IllegalArgumentException and a null string throws NullPointerException; both are caught
         // below.
         return BannerType.valueOf(contentType);
      } catch (Exception e) {
         return BannerType.UNKNOWN;
      }
   }

   public String getContentTypeString() {
      return contentType;
   }

   public BannerSettingsDto getCustomSettings() {
      return customSettings;
   }

   public Date getDate() {
      return date;
   }

   public Long getId() {
      return id;
   }

   public Long getOffset() {
      return offset;
   }

   public Boolean getSeen() {
      return seen;
   }

   public Long getTimestamp() {
      return timestamp;
   }

   public String getTitle() {
      return title;
   }

   public void setContent(String content) {
      this.content = content;
   }

   /**
    * Stores the string as given with no check, so an unrecognised value is only noticed when
    * getContentType is called.
    */
   public void setContentTypeString(String contentType) {
      this.contentType = contentType;
   }

   public void setCustomSettings(BannerSettingsDto customSettings) {
      this.customSettings = customSettings;
   }

   public void setDate(Date date) {
      this.date = date;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public void setOffset(Long offset) {
      this.offset = offset;
   }

   public void setSeen(Boolean seen) {
      this.seen = seen;
   }

   public void setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
