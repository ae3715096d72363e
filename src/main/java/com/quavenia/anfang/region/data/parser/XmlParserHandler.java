package com.quavenia.anfang.region.data.parser;

import com.quavenia.anfang.region.data.model.CityModel;
import com.quavenia.anfang.region.data.model.DistrictModel;
import com.quavenia.anfang.region.data.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the region file (assets/province_data.xml):
 * {@code <root><province name=".."><city name=".."><district name=".." zipcode=".."/>}.
 * getDataList() gives the provinces in file order, each with its cities and their districts.
 */
public class XmlParserHandler extends DefaultHandler {
    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("province")) {
            province = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(province);
        } else if (qName.equals("city")) {
            city = new CityModel(attributes.getValue("name"));
            province.getCityList().add(city);
        } else if (qName.equals("district")) {
            city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
