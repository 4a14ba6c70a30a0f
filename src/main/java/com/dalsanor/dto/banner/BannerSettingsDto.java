/*
 * Holds a banner's visual settings: a color and whether closing removes the banner. removeOnClose
 * is a primitive boolean and so defaults to false; color stays null until set.
 */
package com.dalsanor.dto.banner;

import java.io.Serializable;

/**
 * Class containing info associated with banner visual configuration
 */
public class BannerSettingsDto implements Serializable {

   public boolean removeOnClose;

   public BannerColorDto color;

   public BannerColorDto getColor() {
      return color;
   }

   public boolean isRemoveOnClose() {
      return removeOnClose;
   }

   public void setColor(BannerColorDto color) {
      this.color = color;
   }

   public void setRemoveOnClose(boolean removeOnClose) {
      this.removeOnClose = removeOnClose;
   }
}
