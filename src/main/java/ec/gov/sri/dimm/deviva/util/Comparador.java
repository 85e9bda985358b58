package ec.gov.sri.dimm.deviva.util;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders objects by the value of a getter chain named in ordenarPor, such as "getA.getB".
 */
public class Comparador implements Comparator{
	//Campo por el cual se desea ordenar
	private String ordenarPor;
	//Orden
	private String ascDes;
	//Tipo de base del dato
	private String tipo;
	//Tipo String
	public static final String STRING = "string";
	public static final String INTEGER = "integer";
	
	public Comparador(){}
	
	public Comparador(String ordenarPor, String ascDes, String tipo){
		this.ordenarPor = ordenarPor;
		this.ascDes = ascDes;
		this.tipo = tipo;
	}
	
	public int compare(Object o1, Object o2) {
		int res = 0;
		String uno = getMethodChainValue(o1,ordenarPor);
		String dos = getMethodChainValue(o2,ordenarPor);
		// In the integer mode the getter values must be numeric strings; null or non-numeric text
		// throws NumberFormatException out of compare. The string mode compares the text.
		if (tipo.equalsIgnoreCase(INTEGER)){
			res = Integer.valueOf(uno).compareTo(Integer.valueOf(dos));
		} else if (tipo.equalsIgnoreCase(STRING)){
			res = uno.compareTo(dos);
		}		
		//Si el orden es descendente se multiplica por -1 el resultado
		//así cambia a favor del descendente
		if ("des".equalsIgnoreCase(ascDes)){
			res *= -1;
		}		
		return res;
	}
	
	/** * Obtiene el metodo por reflexion y su valor invocado desde el objeto origen
	 * @param objetoIn objeto origen
	 * @param methodName metodo
	 * @return regresa el valor del metodo
	 */
	private static String getMethodChainValue(Object objetoIn, String methodName){
		   //Obtiene el objeto resultante luego de recorrer todo el metodo Ej: el metodo a.b.c donde a,b y c son metodos get 
		   //le retornara el valor de c partiendo de a
		   String arm[]=null;
		   Object objeto=null;
		   try
		   {
			   objeto=objetoIn;
			   if (objeto!=null && methodName!=null)
		       {
			       // Each dot-separated name is a public no-argument method called on the previous
			       // result. An empty name gives no parts and is tried whole.
			       arm=Common.split(methodName,".");
		           if (arm.length!=0)
		           {
		               for (int i=0;i<arm.length;i++ )
		               {
		            	   //objeto se pasa cada vez que va a pasar por un metodo y asi sucesivamente
		            	   objeto=getMethodValueFromObject(objeto, arm[i]);
		               }
		           }
		           else if (arm.length==0)
		           {    
		               objeto=getMethodValueFromObject(objeto, methodName);
		           }
		       }
			   if(objeto == null){
				   return null;
			   }
			   // A value that is not a String, such as an Integer, is compared by its text.
			   return String.valueOf(objeto);
		   }
		   catch(Exception ex)
		   {
			   ex.printStackTrace();
			   return null;
		   }
	}
	
	/**
	 * Obtiene el valor de un método de una clase por reflexion
	 * @param objeto objeto donde se obtendrá el valor
	 * @param methodName nombre del método
	 * @return valor del método buscado
	 */
	public static Object getMethodValueFromObject(Object objeto, String methodName){
		Class clase=null;   
		Object genericObject=null;
		Method metodo=null;
		try{
			clase=Class.forName(objeto.getClass().getName());
			// The class needs an accessible no-argument constructor, or newInstance throws and
			// null is returned.
			genericObject=clase.newInstance();
			genericObject=objeto;
			metodo=clase.getMethod(methodName,(Class[])null);
			return metodo.invoke(genericObject,(Object[])null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	public boolean equals(Object o){
		if (this == o) return true;
		return false;
	}
	

}
