/*
 * Holds one car's data as strings. The management screen builds each instance from one JSON object
 * of the server's car list and sends car_id back when deleting. The adapter shows brand, series,
 * colour and number.
 */
package com.welnelor.zhxc.carman;

public class CarManModel {

    private String car_id;
    private String brand;
    private String series;
    private String color_name;
    private String car_num;
    /**
     * The constructor leaves this null, so only the setter or the JSON mapping fills it; the
     * adapter and the management screen never read it.
     */
    private String is_free;

    public CarManModel(String car_id, String brand, String series, String color_name, String car_num) {
        this.car_id = car_id;
        this.brand = brand;
        this.series = series;
        this.color_name = color_name;
        this.car_num = car_num;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getColor_name() {
        return color_name;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }
}
