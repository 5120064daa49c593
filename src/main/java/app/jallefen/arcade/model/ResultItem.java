/*
 * Holds one result record as fifteen fields, each with a getter and a setter that store and return
 * it unchanged, with no checks. Fields cover ids for the event, driver, ss and class category,
 * paired int id and value fields for banner, repos and recov, dnf and time kept as strings, an int
 * upload status and a marshall string.
 */
package app.jallefen.arcade.model;

public class ResultItem {
    //Переменные класса
    private int id;
    private int event_id;
    private int driver_id;
    private int ss_id;
    private int class_category_id;
    private int banner_id;
    private int banner;
    private int repos_id;
    private int repos;
    private int recov_id;
    private int recov;
    private String dnf;
    private String time;
    private int status_upload;
    private String marshall;

    /**
     * Leaves every int at 0 and dnf, time and marshall at null until the setters fill them, so
     * callers reading those strings must expect null.
     */
    public ResultItem() {
    }

    /**
     * Arguments follow field order exactly; since many adjacent parameters are ints, swapping two
     * of them still compiles and quietly stores values in the wrong fields.
     */
    public ResultItem(int id, int event_id, int driver_id, int ss_id, int class_category_id, int banner_id, int banner, 
                     int repos_id, int repos, int recov_id, int recov, String dnf, String time, int status_upload, String marshall) {
        super();
        this.id = id;
        this.event_id = event_id;
        this.driver_id = driver_id;
        this.ss_id = ss_id;
        this.class_category_id = class_category_id;
        this.banner_id = banner_id;
        this.banner = banner;
        this.repos_id = repos_id;
        this.repos = repos;
        this.recov_id = recov_id;
        this.recov = recov;
        this.dnf = dnf;
        this.time = time;
        this.status_upload = status_upload;
        this.marshall = marshall;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accessors use camelCase names over the snake_case fields, so getEventId reads event_id and
     * getSsId reads ss_id.
     */
    public int getEventId() {
        return event_id;
    }

    public void setEventId(int event_id) {
        this.event_id = event_id;
    }

    public int getDriverId() {
        return driver_id;
    }

    public void setDriverId(int driver_id) {
        this.driver_id = driver_id;
    }

    public int getSsId() {
        return ss_id;
    }

    public void setSsId(int ss_id) {
        this.ss_id = ss_id;
    }

    public int getClassCategoryId() {
        return class_category_id;
    }

    public void setClassCategoryId(int class_category_id) {
        this.class_category_id = class_category_id;
    }

    public int getBannerId() {
        return banner_id;
    }

    public void setBannerId(int banner_id) {
        this.banner_id = banner_id;
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getReposId() {
        return repos_id;
    }

    public void setReposId(int repos_id) {
        this.repos_id = repos_id;
    }

    public int getRepos() {
        return repos;
    }

    public void setRepos(int repos) {
        this.repos = repos;
    }

    public int getRecovId() {
        return recov_id;
    }

    public void setRecovId(int recov_id) {
        this.recov_id = recov_id;
    }

    public int getRecov() {
        return recov;
    }

    public void setRecov(int recov) {
        this.recov = recov;
    }

    /**
     * dnf is a String here, not a number, so any text or null set through setDnf is returned as
     * is.
     */
    public String getDnf() {
        return dnf;
    }

    public void setDnf(String dnf) {
        this.dnf = dnf;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * status_upload is an unrestricted int; setStatusUpload accepts any value.
     */
    public int getStatusUpload() {
        return status_upload;
    }

    public void setStatusUpload(int status_upload) {
        this.status_upload = status_upload;
    }

    public String getMarshall() {
        return marshall;
    }

    public void setMarshall(String marshall) {
        this.marshall = marshall;
    }
}
