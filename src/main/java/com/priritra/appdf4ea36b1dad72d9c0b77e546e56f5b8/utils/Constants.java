package com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.utils;

import com.priritra.appdf4ea36b1dad72d9c0b77e546e56f5b8.entity.AdEntity;

import java.util.ArrayList;

/**
 * Values shared between screens: the app's id, the index service's URL, and what the splash
 * screen reads from the index reply.
 */
public class Constants {

	/** Read from assets/appUserId.plist when the application starts. */
	public static String appUserID;

	/** The index service; by default the stand-in in stubs/ on this machine. */
	public static String appIndex = "http://localhost:8080/app/index";

	public static String newsName;
	public static String productName;
	public static String companyName;
	public static String sellName;
	public static String moreName;

	public static ArrayList<AdEntity> infoArrayList = new ArrayList<AdEntity>();
	public static ArrayList<AdEntity> companyArrayList = new ArrayList<AdEntity>();
	public static ArrayList<AdEntity> productArrayList = new ArrayList<AdEntity>();
	public static ArrayList<AdEntity> sellArrayList = new ArrayList<AdEntity>();
}
