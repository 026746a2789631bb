// Replacement of citypicker's area model (no registry serves it): provinces, their cities and districts, as Gson reads them.
package com.lljjcoder.citypickerview.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class JsonArea {
    /** The backend's reply carries the provinces under "data". */
    @SerializedName(value = "dataList", alternate = {"data"})
    public List<Province> dataList = new ArrayList<>();

    public static class Province {
        public String id = "";
        public String name = "";
        public List<City> cityList = new ArrayList<>();
    }

    public static class City {
        public String id = "";
        public String name = "";
        public List<District> distinctList = new ArrayList<>();
    }

    public static class District {
        public String id = "";
        public String name = "";
    }
}
