package com.bridabex.subtemp.recognition

/** The offline recognition model as loaded from its files: the labels it recognises. */
class ImageClassifier(val labels: List<String>)
