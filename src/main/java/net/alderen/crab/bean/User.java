/*
 * Mutable profile record: nickname, gender, avatar URL and birthdate as strings, school, city and
 * province as name strings, an int enrolment year and a numeric school id.
 */
package net.alderen.crab.bean;

public class User {
    private String nickName;
    /**
     * Gender is a free string; no fixed set of values is enforced.
     */
    private String gender;
    private String imageUrl;
    /**
     * Kept as a string, so no date format is checked here.
     */
    private String birthdate;
    private String school;
    private String city;
    private String province;
    /**
     * 入学年份
     */
    private int date;
    /**
     * Only settable here; it is stored apart from the school name string, so changing one leaves
     * the other unchanged.
     */
    private int schoolId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }
}
