package com.zensavia.addresspicker.parser;

import com.zensavia.addresspicker.model.CityModel;
import com.zensavia.addresspicker.model.CountyModel;
import com.zensavia.addresspicker.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the AllCity.xml asset:
 * {@code <province name code><city name code><district name code/></city></province>}.
 * Cities go to the last province read and districts to the last city read, in file order.
 */
public class AddressXmlHandler extends DefaultHandler {
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	@Override
	public void startDocument() throws SAXException {
		provinces = new ArrayList<ProvinceModel>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		String name = attributes.getValue("name");
		String code = attributes.getValue("code");
		if ("province".equals(qName)) {
			province = new ProvinceModel(name, code);
			provinces.add(province);
		} else if ("city".equals(qName) && province != null) {
			city = new CityModel();
			city.setName(name);
			city.setCode(code);
			province.getCities().add(city);
		} else if ("district".equals(qName) && city != null) {
			city.getCounties().add(new CountyModel(name, code));
		}
	}
}
