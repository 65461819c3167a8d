/*
 * Holds one DMA record as four strings (id, name, state and zip code), set through the constructor
 * or the setters.
 */
package com.alnevo.android;

public class Dma {
	private String dmaid,name,state,zipcode;
	
	public Dma (
		String dmaid,
		String name,
		String state,
		String zipcode
	)
	{
		this.dmaid = dmaid;
		this.name = name;
		this.state = state; 
		this.zipcode = zipcode;
	}
	
	/**
	 * Returns only the name, so anything that shows a Dma by its string form shows just its name.
	 */
	@Override
	public String toString()
	{
		String dropString = getName(); 
		
		return dropString;
	}
	
	public String getDmaid(){
		return dmaid;
	}
	public String getName(){
		return name;
	}
	public String getState(){
		return state;
	}
	public String getZipCode(){
		return zipcode;
	}
	
	public void setDmaid(String dmaid){
		 this.dmaid = dmaid;
	}
	public void setName(String name){
		 this.name = name;
	}
	public void setState(String state){
		 this.state = state;
	}
	public void setZipCode(String zipcode){
		 this.zipcode = zipcode;
	}
}
