/*
 * Feature-flag set deserialized from JSON with Gson: each @SerializedName maps a snake_case key to
 * a field, and a key absent from the payload leaves its field at the Java default, so false for
 * the booleans, 0 for healthAppScreenVersion and null for webGoalsPage. Fields are public and each
 * also has a getter and setter, so callers can read a flag either way with the same result.
 * Several field names differ from their keys, so finding a flag by its JSON key means checking the
 * annotations rather than the field or accessor names.
 */
package com.dalsanor.dto.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization uses the field names, not the JSON keys, and with no serialVersionUID
 * declared the id is derived from the class members, so adding or renaming a flag changes it and
 * previously stored serialized copies no longer read back.
 */
public class FeaturesDto implements Serializable {

    /**
     * The annotation repeats the field name, so it changes nothing today but pins the key global
     * against a field rename or a Gson naming policy.
     */
    @SerializedName("global")
    public boolean global;

    public boolean misc2015;

    @SerializedName("google_fit")
    public boolean googleFit;

    /**
     * Key hfit_coaching lands in a field named coaching; the accessors isCoaching and setCoaching
     * follow the field, not the key.
     */
    @SerializedName("hfit_coaching")
    public boolean coaching;
    @SerializedName("meditation_minutes")
    public boolean meditationMinutes;
    @SerializedName("apple_watch")
    public boolean appleWatch;
    @SerializedName("amazon_discounts")
    public boolean amazonDiscounts;
    @SerializedName("rewards_skill_questions")
    public boolean rewardsSkillQuestions;

    @SerializedName("pill_pack")
    public boolean pillPack;

    @SerializedName("healthy_food_solutran")
    public boolean healthyFoodSolutran;

    @SerializedName("incentive_plan")
    public boolean incentivePlan;

    /**
     * Key active_rewards is stored in melvoZo; renaming this field leaves the JSON key intact
     * because the annotation decides it, but breaks callers of isMelvoZo and setMelvoZo.
     */
    @SerializedName("active_rewards")
    public boolean melvoZo;

    @SerializedName("goals_and_challenges")
    public boolean goalsAndChallenges;

    /**
     * sleep_challenge and the next key sleep_well_challenge are separate flags in separate fields;
     * the payload may set either, both or neither, and nothing here combines them.
     */
    @SerializedName("sleep_challenge")
    public boolean sleepChallenge;

    /**
     * Key sleep_well_challenge is held in ixdaTixChallenge, with accessors named after the field.
     */
    @SerializedName("sleep_well_challenge")
    public boolean ixdaTixChallenge;

    @SerializedName("diabetes_program")
    public boolean diabetesProgram;

    @SerializedName("drake_devices")
    public boolean drakeDevices;

    @SerializedName("headspace_subscription")
    public boolean headspaceSubscription;

    /**
     * The only String in the set: it holds whatever text the payload sends and is null when the
     * key is missing, so callers must null-check before use.
     */
    @SerializedName("web_goals_page")
    public String webGoalsPage;

    @SerializedName("hotelscom")
    public boolean hotelscom;

    @SerializedName("show_goals")
    public boolean showGoals;

    @SerializedName("onduo_show")
    public boolean onduoShow;

    /**
     * The only int: a missing key yields 0, which callers cannot tell apart from an explicit 0 in
     * the payload.
     */
    @SerializedName("health_app_screen_version")
    public int healthAppScreenVersion;

    @SerializedName("vitality_custom_language")
    public boolean vitalityCustomLanguage;

    @SerializedName("vitality_wheels")
    public boolean vitalityWheels;

    @SerializedName("vitality_go")
    public boolean vitalityGo;

    @SerializedName("vitality_go_upsell")
    public boolean vitalityGoUpsell;

    @SerializedName("first_app_install")
    public boolean firstAppInstall;

    /**
     * From here on the fields carry an is prefix and the getters reuse that exact name, so
     * isRewardsAvailable is both a field and a method, legal in Java since fields and methods have
     * separate namespaces, while the setter drops the prefix. A JavaBeans-based mapper would see
     * the property as rewardsAvailable, whereas Gson reads fields and keeps the annotated key.
     */
    @SerializedName("rewards_available")
    public boolean isRewardsAvailable;

    @SerializedName("vitality_squares")
    public boolean isVitalitySquares;

    @SerializedName("premium_discounts")
    public boolean isPremiumDiscounts;

    @SerializedName("personalized_diabetes")
    public boolean isPersonalizedDiabetes;

    @SerializedName("amazon_prime")
    public boolean isAmazonPrime;

    @SerializedName("fitness_devices")
    public boolean isFitnessDevices;
    @SerializedName("healthy_gear")
    public boolean isHealthyGear;

    @SerializedName("hello_fresh")
    public boolean isHelloFresh;
    /**
     * Key flex_mall is stored in isFlexEnabled, whose accessors isFlexEnabled and setFlexEnabled
     * sit at the end of the class.
     */
    @SerializedName("flex_mall")
    public boolean isFlexEnabled;

    /**
     * The accessor pair keeps the upper-case GDPR, so the setter is setGDPRVitalityCheck while the
     * key stays lower-case gdpr_vitality_check.
     */
    @SerializedName("gdpr_vitality_check")
    public boolean isGDPRVitalityCheck;

    /**
     * The getters and setters below just read and write the matching public field with no checks,
     * so writing the field directly has the same effect as calling the setter.
     */
    public boolean isHelloFresh() {
        return isHelloFresh;
    }

    public void setHelloFresh(boolean helloFresh) {
        isHelloFresh = helloFresh;
    }

    public boolean isHealthyGear() {
        return isHealthyGear;
    }

    public void setHealthyGear(boolean healthyGear) {
        isHealthyGear = healthyGear;
    }

    public boolean isFitnessDevices() {
        return isFitnessDevices;
    }

    public boolean isGDPRVitalityCheck() {
        return isGDPRVitalityCheck;
    }

    public void setGDPRVitalityCheck(boolean GDPRVitalityCheck) {
        isGDPRVitalityCheck = GDPRVitalityCheck;
    }

    public void setFitnessDevices(boolean fitnessDevices) {
        isFitnessDevices = fitnessDevices;
    }

    public boolean isPersonalizedDiabetes() {
        return isPersonalizedDiabetes;
    }

    public void setPersonalizedDiabetes(boolean personalizedDiabetes) {
        isPersonalizedDiabetes = personalizedDiabetes;
    }

    public boolean isAmazonPrime() {
        return isAmazonPrime;
    }

    public void setAmazonPrime(boolean amazonPrime) {
        isAmazonPrime = amazonPrime;
    }

    public boolean isPremiumDiscounts() {
        return isPremiumDiscounts;
    }

    public void setPremiumDiscounts(boolean premiumDiscounts) {
        isPremiumDiscounts = premiumDiscounts;
    }

    public boolean isVitalitySquares() {
        return isVitalitySquares;
    }

    public void setVitalitySquares(boolean vitalitySquares) {
        isVitalitySquares = vitalitySquares;
    }

    public boolean isRewardsAvailable() {
        return isRewardsAvailable;
    }

    public void setRewardsAvailable(boolean rewardsAvailable) {
        isRewardsAvailable = rewardsAvailable;
    }

    public boolean isFirstAppInstall() {
        return firstAppInstall;
    }

    public void setFirstAppInstall(boolean firstAppInstall) {
        this.firstAppInstall = firstAppInstall;
    }

    public boolean isVitalityGo() {
        return vitalityGo;
    }

    public void setVitalityGo(boolean vitalityGo) {
        this.vitalityGo = vitalityGo;
    }

    public boolean isVitalityGoUpsell() {
        return vitalityGoUpsell;
    }

    public void setVitalityGoUpsell(boolean vitalityGoUpsell) {
        this.vitalityGoUpsell = vitalityGoUpsell;
    }

    public boolean isVitalityWheels() {
        return vitalityWheels;
    }

    public void setVitalityWheels(boolean vitalityWheels) {
        this.vitalityWheels = vitalityWheels;
    }

    public boolean isVitalityCustomLanguage() {
        return vitalityCustomLanguage;
    }

    public void setVitalityCustomLanguage(boolean vitalityCustomLanguage) {
        this.vitalityCustomLanguage = vitalityCustomLanguage;
    }

    /**
     * Returns the raw int; no range is enforced, so any value the payload sends, negatives
     * included, comes back unchanged.
     */
    public int getHealthAppScreenVersion() {
        return healthAppScreenVersion;
    }

    public void setHealthAppScreenVersion(int healthAppScreenVersion) {
        this.healthAppScreenVersion = healthAppScreenVersion;
    }

    public boolean isOnduoShow() {
        return onduoShow;
    }

    public void setOnduoShow(boolean onduoShow) {
        this.onduoShow = onduoShow;
    }

    public boolean isShowGoals() {
        return showGoals;
    }

    public void setShowGoals(boolean showGoals) {
        this.showGoals = showGoals;
    }

    public boolean isHotelscom() {
        return hotelscom;
    }

    public void setHotelscom(boolean hotelscom) {
        this.hotelscom = hotelscom;
    }

    /**
     * Returns null when the payload lacked web_goals_page.
     */
    public String getWebGoalsPage() {
        return webGoalsPage;
    }

    public void setWebGoalsPage(String webGoalsPage) {
        this.webGoalsPage = webGoalsPage;
    }

    public boolean isHeadspaceSubscription() {
        return headspaceSubscription;
    }

    public void setHeadspaceSubscription(boolean headspaceSubscription) {
        this.headspaceSubscription = headspaceSubscription;
    }

    public boolean isDiabetesProgram() {
        return diabetesProgram;
    }

    public void setDiabetesProgram(boolean diabetesProgram) {
        this.diabetesProgram = diabetesProgram;
    }


    /**
     * Reads sleep_challenge only; sleep_well_challenge is read through isIxdaTixChallenge.
     */
    public boolean isSleepChallenge() {
        return sleepChallenge;
    }

    public void setSleepChallenge(boolean sleepChallenge) {
        this.sleepChallenge = sleepChallenge;
    }

    public boolean isIxdaTixChallenge() {
        return ixdaTixChallenge;
    }

    public void setIxdaTixChallenge(boolean ixdaTixChallenge) {
        this.ixdaTixChallenge = ixdaTixChallenge;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public boolean isMisc2015() {
        return misc2015;
    }

    public void setMisc2015(boolean misc2015) {
        this.misc2015 = misc2015;
    }

    public boolean isGoogleFit() {
        return googleFit;
    }

    public void setGoogleFit(boolean googleFit) {
        this.googleFit = googleFit;
    }

    public boolean isCoaching() {
        return coaching;
    }

    public void setCoaching(boolean coaching) {
        this.coaching = coaching;
    }

    public boolean isMeditationMinutes() {
        return meditationMinutes;
    }

    public void setMeditationMinutes(boolean meditationMinutes) {
        this.meditationMinutes = meditationMinutes;
    }

    public boolean isAppleWatch() {
        return appleWatch;
    }

    public void setAppleWatch(boolean appleWatch) {
        this.appleWatch = appleWatch;
    }

    public boolean isAmazonDiscounts() {
        return amazonDiscounts;
    }

    public void setAmazonDiscounts(boolean amazonDiscounts) {
        this.amazonDiscounts = amazonDiscounts;
    }

    public boolean isRewardsSkillQuestions() {
        return rewardsSkillQuestions;
    }

    public void setRewardsSkillQuestions(boolean rewardsSkillQuestions) {
        this.rewardsSkillQuestions = rewardsSkillQuestions;
    }

    public boolean isPillPack() {
        return pillPack;
    }

    public void setPillPack(boolean pillPack) {
        this.pillPack = pillPack;
    }

    public boolean isHealthyFoodSolutran() {
        return healthyFoodSolutran;
    }

    public void setHealthyFoodSolutran(boolean healthyFoodSolutran) {
        this.healthyFoodSolutran = healthyFoodSolutran;
    }

    public boolean isDrakeDevices() {
        return drakeDevices;
    }

    public void setDrakeDevices(boolean drakeDevices) {
        this.drakeDevices = drakeDevices;
    }

    public boolean isGoalsAndChallenges() {
        return goalsAndChallenges;
    }

    public void setGoalsAndChallenges(boolean goalsAndChallenges) {
        this.goalsAndChallenges = goalsAndChallenges;
    }

    public boolean isMelvoZo() {
        return melvoZo;
    }

    public void setMelvoZo(boolean melvoZo) {
        this.melvoZo = melvoZo;
    }

    public boolean isIncentivePlan() {
        return incentivePlan;
    }

    public void setIncentivePlan(boolean incentivePlan) {
        this.incentivePlan = incentivePlan;
    }

    public boolean isFlexEnabled() {
        return isFlexEnabled;
    }

    public void setFlexEnabled(boolean flexEnabled) {
        isFlexEnabled = flexEnabled;
    }
}
