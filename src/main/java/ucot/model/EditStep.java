/*
 * Declares an empty class that carries no fields or methods.
 */
package ucot.model;

public class EditStep {

}
