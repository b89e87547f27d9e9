/*
 * Maps each single-character presentation code to an enum constant with a description, and links
 * three codes to an equivalent code in a static block. Lookups by character go through
 * getPresentationCodeFor.
 */
package com.welmeto.sgq.entities;

public enum PresentationCode {
	
	__('.',"Plante stockée ou vendue en l'état ou en coupe standard"),
	A('A',"Plante vendue Hors Tarif en l'état ou en coupe standard"),
	B('B',"Plante vendue Hors Tarif en coupe menue"),
	C('C',"Huile essentielle vendues au Tarif"),
	D('D',"Plante vendue Hors Tarif en poudre"),
	E('E',"Plante vendue en sachet fenêtre pharmacie"),
	F('F',"Mélange de plantes vendu selon Formule client"),
	G('G',"Plante vendue sous forme gélules en vrac"),
	H('H',"Plante vendue en sac cellophane Floranjou"),
	I('I',"Plante vendue sous forme d'infusette conditionnée"),
	J('J',"Plante vendue en sachet fenêtre du client"),
	K('K',"Mélange de plantes libres vendu en sachet selon Formule Cailleau"),
	L('L',"Plante vendue sous forme gélule conditionnées en flacon de 100"),
	M('M',"Plante stockée et vendue au Tarif en coupe menue"),
	N('N',"Plante vendue sous forme gélule conditionnées en flacon de 200"),
	O('O',"Plante vendue sous forme gélule conditionnées en flacon de 50"),
	P('P',"Plante stockée et vendue au Tarif en poudre"),
	Q('Q',"Plante vendue en sachet fenêtre Floranjou"),
	S('S',"Plante vendue en sachet gaze"),
	T('T',"Mélange de plantes vendu selon Formule Cailleau"),
	W('W',"Plante Biologique vendue en sachet fenêtre Floranjou")
	;
	
	static {
		// Runs after all constants are constructed, so a link can point at any constant; codes not
		// listed here keep a null equivalence.
		A.equivalence = __; 
		B.equivalence = M; 
		D.equivalence = P; 
	}
	
	protected char code;
	protected String description;
	protected PresentationCode equivalence;

	PresentationCode(char code,String description) {
		this.code = code;
		this.description = description;
	}

	public char getCode() {
		return code;
	}
	
	public String getDescription() {
		return description;
	}

	public PresentationCode getEquivalence() {
		return equivalence;
	}
	
	static public PresentationCode getPresentationCodeFor(char code) {
		PresentationCode result = null;
		// '.' cannot be a constant name, so it is matched against the code field of __ directly.
		if (code==PresentationCode.__.code) {
			result = PresentationCode.__;
		} else {
			try {
				// Other codes resolve only because each constant's name equals its character, e.g.
				// 'M' gives M, while 'R' or lowercase 'm' makes valueOf throw and yields null.
				result = PresentationCode.valueOf(String.valueOf(code));
			} catch (IllegalArgumentException ex) {
				// unknown code: result stays null
			}
		}
		return result;
	}

}
