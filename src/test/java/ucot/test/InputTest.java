package ucot.test;

import java.net.URL;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.junit.Test;

import ucot.input.ProcessMlInputAdapter;
import ucot.input.SimpleInputAdapter;
import ucot.input.UseCaseCollection;

public class InputTest extends TestCase{

  final String testFileName = "Core-SimpleInputAdapter-UseCases-Test.txt";
  final String testProcMlFileName =     "Core-ProcessMlInputAdapter-UseCases-Test.xml";
  
  /**
   * This test is intended to test whether correct use cases are loaded.
   */
  @Test
  public void testSimpleInputAdapter(){
	  
    System.out.println("TEST: Testing SimpleInputAdapter.");
    
    UseCaseCollection collection = null;
    
    URL file = null;
    
    SimpleInputAdapter input = new SimpleInputAdapter();
    
    try{
      file = new URL("file", "", -1, testFileName);
      // A false canRead() fails the test outright instead of letting read() throw later.
      if(!input.canRead(file)){
        System.out.println("Can't read the file");
        Assert.fail();
        return;
      }
      collection = input.read(file);
    }catch(Exception e){
      // An exception here fails the test, so an unreadable file does not count as a pass.
      e.printStackTrace();
        Assert.fail(e.toString());
    }
    
    System.out.println(collection);
    // The expected count must match the number of use cases in the plain text file.
    Assert.assertEquals(3,collection.getUseCaseCount());
    
  }
  
  /**
   * This test is intended to test whether correct use cases are loaded.
   */
  @Test
  public void testProcessMlInputAdapter(){
	  
    System.out.println("TEST: Testing ProcessMlInputAdapter.");
    
    UseCaseCollection collection = null;
    
    URL file = null;
    
    ProcessMlInputAdapter input = new ProcessMlInputAdapter();
    
    try{
      file = new URL("file", "", -1, testProcMlFileName);
      if(!input.canRead(file)){
        System.out.println("Can't read the file");
        Assert.fail();
        return;
      }
      collection = input.read(file);
    }catch(Exception e){
      // As above, an exception here fails the test.
      e.printStackTrace();
        Assert.fail(e.toString());
    }
    
    System.out.println(collection);
    // The ProcessML file is expected to hold exactly one use case.
    Assert.assertEquals(1,collection.getUseCaseCount());
    
  }
  
  
}
