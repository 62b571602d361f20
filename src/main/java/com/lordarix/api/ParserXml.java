/*
 * Turns XML files into lists of entity objects with a DOM parser. Each public getter gets a stream
 * from getXmlStream and parses it. It then takes every record element below the root and copies
 * the text of recognised child elements into a new object through its setters. Gapps downloads and
 * quizzes are read only from the assets under xmlres/. Google and necessary apps use the file in
 * ZipXMLUtils' temp directory when the network is active and the XML_UPDATE_COMPLETED preference
 * is true. A missing stream or any parse error gives null instead of a list.
 */
package com.lordarix.api;

import android.content.Context;
import android.content.res.AssetManager;

import com.lordarix.entity.CustomQuiz;
import com.lordarix.entity.GappsDownloadInfo;
import com.lordarix.entity.GoogleApps;
import com.lordarix.entity.NecessaryApps;
import com.lordarix.ggkj.utils.Constants;
import com.lordarix.ggkj.utils.HttpUtils;
import com.lordarix.ggkj.utils.PreferenceUtils;
import com.lordarix.ggkj.utils.ZipXMLUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 解析本地或下载的xml数据.
 */
public class ParserXml {
	private static final String URL = "url";// gappsDownUrl
	private static final String SIZE = "size";// gappsDownSize
	private static final String NAME = "name";// gappsDownTitle
	private static final String CONTENT = "content";// custom Quiz reply
	// general elements
	private static final String ENTITY = "entity";// the elements of xml
	private static final String ICONURL = "icon";// icon url of Application
	private static final String MORE = "iscomplexquiz";

	// google apps inner
	private static final String PKG_NAME = "pkgname";// application package name

	// necessary apps
	private static final String SUBHEAD = "attatchinfo";// application SUBHEAD
														// the application
														// describe
	private static final String QUIZ = "quiz";// Serve for custom Quiz title
	/**
	 * The only state an instance holds; it supplies the assets, the preferences and the network
	 * check to getXmlStream.
	 */
	private Context mContext;

	public ParserXml(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取Gapps 下载Url
	 */
	public List<GappsDownloadInfo> getGappsDownloadInfos(String xmlFileName) {
		InputStream xmlStream;// the stream of parser xml
		// Mode 0 reads the bundled asset only, so a downloaded update never changes this list.
		xmlStream = getXmlStream(xmlFileName, 0);
		if (xmlStream == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();

			// parse reads the whole stream; malformed XML throws SAXException, and the method then
			// returns null rather than a partial list.
			Document doc = builder.parse(xmlStream);

			// getElementsByTagName matches entity elements at any depth below the root, in
			// document order, and each match yields exactly one list item.
			NodeList nodeList = doc.getDocumentElement()
					.getElementsByTagName(ENTITY);
			List<GappsDownloadInfo> listGapps = null;
			if (nodeList != null) {
				listGapps = new ArrayList<GappsDownloadInfo>();
				for (int i = 0; i < nodeList.getLength(); i++) {
					GappsDownloadInfo gappsDownloadEntiy = new GappsDownloadInfo();
					// Only direct children are examined, and only the value of each child's first
					// node is used, so any text after a nested element inside, for example, a name
					// element is dropped.
					NodeList childs = nodeList.item(i).getChildNodes();
					for (int j = 0; j < childs.getLength(); j++) {
						// Skips whitespace text nodes between child elements, and empty elements
						// such as <name/>, whose field keeps its default.
						if (childs.item(j).getNodeType() == Node.ELEMENT_NODE
								&& childs.item(j).getFirstChild() != null) {
							if (NAME.equals(childs.item(j).getNodeName())) {
								gappsDownloadEntiy.setGappsTitle(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (SIZE.equals(childs.item(j).getNodeName())) {

								gappsDownloadEntiy.setGappsSize(childs.item(j)
										.getFirstChild().getNodeValue());

							} else if (URL.equals(childs.item(j).getNodeName())) {
								gappsDownloadEntiy.setGappsDownLoadUrl(childs
										.item(j).getFirstChild().getNodeValue());
							}
						}

					}
					// An entity with no recognised children is still added, with every field at
					// its default. When a child name repeats, the setter is called again with the
					// later value.
					listGapps.add(gappsDownloadEntiy);
				}
			}
			return listGapps;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after one of the caught exceptions; the stack trace is printed and the
		// caller gets null.
		return null;

	}

	/**
	 * 获取自定义问题数据
	 */
	public List<CustomQuiz> getCustomQuizs(String xmlFileName) {
		InputStream xmlStream;// the stream of parser xml
		// Like the Gapps list, quizzes come only from the bundled asset.
		xmlStream = getXmlStream(xmlFileName, 0);
		if (xmlStream == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();

			Document doc = builder.parse(xmlStream);

			// Records here are quiz elements, not entity elements, and only their name and content
			// children are read, into title and reply.
			NodeList nodeList = doc.getDocumentElement().getElementsByTagName(
					QUIZ);
			List<CustomQuiz> listQuiz = null;
			if (nodeList != null) {
				listQuiz = new ArrayList<CustomQuiz>();
				for (int i = 0; i < nodeList.getLength(); i++) {
					CustomQuiz customQuizEntiy = new CustomQuiz();
					NodeList childs = nodeList.item(i).getChildNodes();
					for (int j = 0; j < childs.getLength(); j++) {
						if (childs.item(j).getNodeType() == Node.ELEMENT_NODE
								&& childs.item(j).getFirstChild() != null) {
							if (NAME.equals(childs.item(j).getNodeName())) {
								customQuizEntiy.setQuizTitle(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (CONTENT.equals(childs.item(j)
									.getNodeName())) {
								customQuizEntiy.setQuizReply(childs.item(j)
										.getFirstChild().getNodeValue());
							}
						}
					}
					listQuiz.add(customQuizEntiy);
				}
			}
			// A file with no quiz elements gives an empty list, not null.
			return listQuiz;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取google apps数据
	 */
	public List<GoogleApps> getGoogleApps(String xmlFileName) {
		InputStream xmlStream;// the stream of parser xml
		// Mode 1 lets a completed download replace the bundled file; see getXmlStream.
		xmlStream = getXmlStream(xmlFileName, 1);
		if (xmlStream == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();

			Document doc = builder.parse(xmlStream);

			NodeList nodeList = doc.getDocumentElement().getElementsByTagName(
					ENTITY);
			List<GoogleApps> listApps = null;
			if (nodeList != null) {
				listApps = new ArrayList<GoogleApps>();
				for (int i = 0; i < nodeList.getLength(); i++) {
					GoogleApps googleApps = new GoogleApps();
					NodeList childs = nodeList.item(i).getChildNodes();
					for (int j = 0; j < childs.getLength(); j++) {
						if (childs.item(j).getNodeType() == Node.ELEMENT_NODE
								&& childs.item(j).getFirstChild() != null) {
							if (NAME.equals(childs.item(j).getNodeName())) {
								googleApps.setAppTitle(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (SIZE.equals(childs.item(j).getNodeName())) {
								googleApps.setAppSize(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (ICONURL.equals(childs.item(j)
									.getNodeName())) {
								googleApps.setAppIcon(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (URL.equals(childs.item(j).getNodeName())) {
								googleApps.setAppDownloadUrl(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (PKG_NAME.equals(childs.item(j)
									.getNodeName())) {
								// Here the package name comes from an explicit pkgname child,
								// whereas necessary apps derive it from the url.
								googleApps.setPackageName(childs.item(j)
										.getFirstChild().getNodeValue());
							}
						}

					}
					listApps.add(googleApps);
				}
			}
			return listApps;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * get necessary applications
	 */
	public List<NecessaryApps> getNecessaryApps(String xmlFileName) {
		InputStream xmlStream;// the stream of parser xml
		// Same downloaded-or-assets choice as the Google apps list.
		xmlStream = getXmlStream(xmlFileName, 1);
		if (xmlStream == null) {
			return null;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();

			Document doc = builder.parse(xmlStream);

			NodeList nodeList = doc.getDocumentElement().getElementsByTagName(
					ENTITY);
			List<NecessaryApps> listApps = null;
			if (nodeList != null) {
				listApps = new ArrayList<NecessaryApps>();
				for (int i = 0; i < nodeList.getLength(); i++) {
					NecessaryApps necessaryEntity = new NecessaryApps();
					NodeList childs = nodeList.item(i).getChildNodes();
					for (int j = 0; j < childs.getLength(); j++) {
						if (childs.item(j).getNodeType() == Node.ELEMENT_NODE
								&& childs.item(j).getFirstChild() != null) {
							if (NAME.equals(childs.item(j).getNodeName())) {
								necessaryEntity.setAppTitle(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (SUBHEAD.equals(childs.item(j)
									.getNodeName())) {
								// The attatchinfo child supplies the subhead text shown under the
								// title.
								necessaryEntity.setAppSubhead(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (SIZE.equals(childs.item(j).getNodeName())) {
								necessaryEntity.setAppsize(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (ICONURL.equals(childs.item(j)
									.getNodeName())) {
								necessaryEntity.setAppIcon(childs.item(j)
										.getFirstChild().getNodeValue());
							} else if (URL.equals(childs.item(j).getNodeName())) {
								necessaryEntity.setAppDownloadUrl(childs.item(j)
										.getFirstChild().getNodeValue());
								// The url text feeds both the download url and the package name,
								// and no pkgname child is read. For example,
								// …/apps/com.example.tool.apk gives com.example.tool.
								necessaryEntity
										.setPackageName(getPackageName(childs
												.item(j).getFirstChild()
												.getNodeValue()));
							}

						}
					}
					listApps.add(necessaryEntity);
				}
			}
			// Each entity in the file becomes one item, in document order.
			return listApps;

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 根据传入的参数来获取不同的流
	 */
	private InputStream getXmlStream(String xmlFileName, int fromINorNet) {
		// 0: always from the bundled assets; 1: from the downloaded xml if
		// an update has completed and the network is active, otherwise
		// from the bundled assets
		InputStream xmlStream = null;
		// Every branch that falls back uses the same asset path, xmlres/ followed by the file
		// name.
		AssetManager mAssetManger = mContext.getAssets();
		switch (fromINorNet) {
		case 0:// get the xml from location
			try {
				xmlStream = mAssetManger.open("xmlres/" + xmlFileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			break;

		case 1:// get the xml from net download
			// Without an active network the downloaded file is never used, even if it exists on
			// disk.
			if (HttpUtils.isNetworkActive(mContext)) {
				PreferenceUtils preferUtils = PreferenceUtils
						.getInstance(mContext);
				// The flag defaults to false, so the downloaded file is used only once the
				// preference has been set to true.
				if (preferUtils.getBoolean(Constants.XML_UPDATE_COMPLETED, false)) {
					try {
						// The downloaded file must sit directly in the temp directory under the
						// same name as the asset.
						File f = new File(ZipXMLUtils.getZipTempDir()
								.getAbsolutePath()
								+ File.separator
								+ xmlFileName);
						xmlStream = new BufferedInputStream(new FileInputStream(
								f));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Clearing the flag makes later calls skip the missing file and go
						// straight to the assets, until the flag is set to true again.
						preferUtils.saveBoolean(Constants.XML_UPDATE_COMPLETED, false);
						try {
							xmlStream = mAssetManger.open("xmlres/"
									+ xmlFileName);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} else {
					try {
						xmlStream = mAssetManger.open("xmlres/" + xmlFileName);
					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}
			} else {
				try {
					xmlStream = mAssetManger.open("xmlres/" + xmlFileName);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			break;

		}

		// The result is null when the chosen file cannot be opened, or when the mode is neither 0
		// nor 1. Every caller treats null as no data and returns null.
		return xmlStream;

	}

	public String getPackageName(String Url) {
		String pkName;
		// A last path segment without a dot is the name as it is; a null url throws
		// NullPointerException, which the parse methods do not catch.
		pkName = Url.substring(Url.lastIndexOf("/") + 1);
		// With no slash, lastIndexOf gives -1, so the whole url is used. For example, a/b.c.apk
		// gives b.c.apk, and cutting at the last dot leaves b.c.
		int dot = pkName.lastIndexOf(".");
		return dot < 0 ? pkName : pkName.substring(0, dot);

	}
}
