/*
 * Simulates instructions one at a time over a frame of abstract values, as a bytecode verifier
 * does. b holds the locals followed by the operand stack. Each opcode pops its inputs, asks the EB
 * interpreter for the resulting value and pushes it, or throws o2_2 when operand shapes or types
 * do not fit. Values report their slot size through a(), where 2 marks a two-slot value, and the
 * stack-shuffling cases keep such values whole. a(Xq) copies a frame, and a(Xq, EB) merges another
 * frame into this one so a caller can repeat merges until nothing changes.
 */
package com.android.tools.r8.internal;

import java.util.ArrayList;

public final class Xq {
   // Locals followed by the operand stack.
   public tl0[] b;
   // Number of locals.
   public int c;
   // Current operand stack size.
   public int d;
   // Maximum operand stack size.
   public int e;
   // Expected return type, null for void.
   public tl0 a;

   /**
    * A negative maxStack means no known bound: the array gets 4 stack slots to start and e becomes
    * 65536, so for 3 locals and maxStack -1 the array has 7 entries and grows on demand.
    */
   public Xq(int nLocals, int maxStack) {
      this.b = new tl0[nLocals + (maxStack >= 0 ? maxStack : 4)];
      this.c = nLocals;
      this.d = 0;
      this.e = maxStack < 0 ? 65536 : maxStack;
   }

   /**
    * Copies from's return type, slots and counters into this frame. The array is replaced by a
    * clone only when it is too short; otherwise from's slots overwrite a prefix. Any later entries
    * keep old contents but lie past c + d.
    */
   public final Xq a(Xq from) {
      this.a = from.a;
      if (this.b.length < from.b.length) {
         this.b = (tl0[]) from.b.clone();
      } else {
         System.arraycopy(from.b, 0, this.b, 0, from.b.length);
      }

      this.c = from.c;
      this.d = from.d;
      this.e = from.e;
      return this;
   }

   /**
    * The push grows the array by doubling only while c + d stays below e. With an explicit
    * maxStack the array already has exactly c + maxStack entries, so a full array always exceeds e
    * and throws. With 2 locals and maxStack -1 the array has 6 entries, and the fifth push doubles
    * it to 12.
    */
   public final void a(O5_2 type) {
      int overallStackSize = this.c + this.d;
      if (overallStackSize >= this.b.length) {
         if (overallStackSize >= this.e) {
            throw new IndexOutOfBoundsException("Insufficient maximum stack size.");
         }

         tl0[] oldData = this.b;
         tl0[] newData = new tl0[oldData.length * 2];
         System.arraycopy(oldData, 0, newData, 0, oldData.length);
         this.b = newData;
      }

      this.b[this.c + this.d++] = type;
   }

   /**
    * Pops the top operand, which sits at index c + d - 1 once d has been decremented. Popping with
    * d == 0 throws.
    */
   public final tl0 a() {
      if (this.d == 0) {
         throw new IndexOutOfBoundsException("Cannot pop operand off an empty stack.");
      } else {
         return this.b[this.c + --this.d];
      }
   }

   /**
    * Reads local i. Only the upper bound c is checked, so an index at or past the locals never
    * reaches the stack part of b.
    */
   public final tl0 a(int i) {
      if (i >= this.c) {
         throw new IndexOutOfBoundsException(FX.a(i, "Trying to get an inexistant local variable "));
      } else {
         return this.b[i];
      }
   }

   /**
    * Writes local i, with the same upper-bound check as the local read.
    */
   public final void a(int i, O5_2 type) {
      if (i >= this.c) {
         throw new IndexOutOfBoundsException(FX.a(i, "Trying to set an inexistant local variable "));
      } else {
         this.b[i] = type;
      }
   }

   /**
    * Executes one instruction against this frame. Inputs are popped top first, so the deepest
    * operand is popped last. Any value produced comes from the interpreter and is pushed once all
    * pops are done.
    */
   public final void a(G_2 instruction, EB interpreter) throws o2_2 {
      O5_2 value1;
      O5_2 value2;
      O5_2 value3;
      O5_2 value4;
      switch(instruction.a) {
      case 0:
         return;
      // Pushes one interpreter-made value without popping anything.
      case 1:
         this.a(interpreter.a(instruction));
         return;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
         this.a(interpreter.a(instruction));
         return;
      // These cases read the local named by the Ol0 index g and push the interpreter's value for
      // it.
      case 21:
      case 22:
      case 23:
      case 24:
      case 25: {
         tl0 local = this.a(((Ol0) instruction).g);
         this.a(interpreter.a(instruction, local));
         return;
      }
      // The right-hand operand is on top and is popped first. The interpreter still receives the
      // operands in stack order: first, then second.
      case 46:
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 52:
      case 53: {
         tl0 second = this.a();
         tl0 first = this.a();
         this.a(interpreter.a(instruction, first, second));
         return;
      }
      // Stores the popped value into local g. A two-slot value also claims slot g + 1, which is
      // set to O5_2.b, the same value the merge uses for slots that disagree.
      case 54:
      case 55:
      case 56:
      case 57:
      case 58: {
         O5_2 value = interpreter.a(instruction, this.a());
         int varIndex = ((Ol0) instruction).g;
         this.a(varIndex, value);
         if (value.a() == 2) {
            Ai0 unusedType = P5_2.a;
            this.a(varIndex + 1, O5_2.b);
         }

         // Overwriting g can split a two-slot value that started at g - 1, so that local is set to
         // O5_2.b as well.
         if (varIndex > 0) {
            tl0 previous = this.a(varIndex - 1);
            if (previous != null && ((O5_2) previous).a() == 2) {
               Ai0 unusedType = P5_2.a;
               this.a(varIndex - 1, O5_2.b);
            }
         }

         return;
      }
      // Array stores: value, index and array reference are popped in that order, nothing is
      // pushed, and the three are checked against the types this opcode expects.
      case 79:
      case 80:
      case 81:
      case 82:
      case 83:
      case 84:
      case 85:
      case 86: {
         tl0 value = this.a();
         tl0 index = this.a();
         tl0 arrayref = this.a();
         O5_2 arrayType = (O5_2) arrayref;
         O5_2 indexType = (O5_2) index;
         O5_2 valueType = (O5_2) value;
         O5_2 expectedArrayType;
         O5_2 expectedValueType;
         switch(instruction.a) {
         case 79:
            expectedArrayType = P5_2.a(Ai0.a(0, 2, "[I"));
            expectedValueType = O5_2.c;
            break;
         case 80:
            expectedArrayType = P5_2.a(Ai0.a(0, 2, "[J"));
            expectedValueType = O5_2.e;
            break;
         case 81:
            expectedArrayType = P5_2.a(Ai0.a(0, 2, "[F"));
            expectedValueType = O5_2.d;
            break;
         case 82:
            expectedArrayType = P5_2.a(Ai0.a(0, 2, "[D"));
            expectedValueType = O5_2.f;
            break;
         // Any array reference passes here, because the expected array type is set to the actual
         // one; only the stored value must equal O5_2.g.
         case 83:
            expectedValueType = O5_2.g;
            expectedArrayType = arrayType;
            break;
         // A "[Z" array is accepted as is. Any other array is checked against "[B", so an "[I"
         // reference fails with "First argument".
         case 84:
            if (arrayType.equals(P5_2.a(Ai0.a(0, 2, "[Z")))) {
               expectedArrayType = P5_2.a(Ai0.a(0, 2, "[Z"));
            } else {
               expectedArrayType = P5_2.a(Ai0.a(0, 2, "[B"));
            }
            expectedValueType = O5_2.c;
            break;
         case 85:
            expectedArrayType = P5_2.a(Ai0.a(0, 2, "[C"));
            expectedValueType = O5_2.c;
            break;
         case 86:
            expectedArrayType = P5_2.a(Ai0.a(0, 2, "[S"));
            expectedValueType = O5_2.c;
            break;
         default:
            throw new AssertionError();
         }

         // Checks run array, then index (which must equal O5_2.c), then value, and the first
         // mismatch names its argument position in the o2_2.
         if (!arrayType.equals(expectedArrayType)) {
            throw new o2_2(instruction, "First argument", "a " + expectedArrayType + " array reference", arrayType);
         } else {
            O5_2 intType = O5_2.c;
            if (!intType.equals(indexType)) {
               throw new o2_2(instruction, "Second argument", intType, indexType);
            } else if (!valueType.equals(expectedValueType)) {
               throw new o2_2(instruction, "Third argument", expectedValueType, valueType);
            } else {
               return;
            }
         }
      }
      // POP drops a single one-slot value and rejects a two-slot one.
      case 87:
         value1 = (O5_2) this.a();
         if (value1.a() == 2) {
            throw new o2_2(instruction, "Illegal use of POP");
         }

         return;
      // POP2 drops either one two-slot value or two one-slot values. A one-slot top above a
      // two-slot value is rejected.
      case 88:
         value1 = (O5_2) this.a();
         if (value1.a() == 1) {
            value2 = (O5_2) this.a();
            if (value2.a() != 1) {
               throw new o2_2(instruction, "Illegal use of POP2");
            }
         }

         return;
      // DUP puts the original back and pushes the interpreter's copy above it; only one-slot
      // values are allowed.
      case 89:
         value1 = (O5_2) this.a();
         if (value1.a() != 1) {
            throw new o2_2(instruction, "Illegal use of DUP");
         } else {
            this.a(value1);
            this.a(interpreter.a(instruction, value1));
            return;
         }
      // DUP_X1 needs two one-slot values and rebuilds the stack as copy, below, top, inserting the
      // copy beneath both.
      case 90: {
         tl0 top = this.a();
         tl0 below = this.a();
         value1 = (O5_2) top;
         if (value1.a() == 1 && (value2 = (O5_2) below).a() == 1) {
            this.a(interpreter.a(instruction, value1));
            this.a(value2);
            this.a(value1);
            return;
         } else {
            throw new o2_2(instruction, "Illegal use of DUP_X1");
         }
      }
      // DUP_X2 accepts a one-slot top over either a two-slot value or two one-slot values. The
      // copy goes under all popped values, which are then restored in their original order.
      case 91:
         value1 = (O5_2) this.a();
         if (value1.a() == 1) {
            value2 = (O5_2) this.a();
            if (value2.a() != 1) {
               this.a(interpreter.a(instruction, value1));
               this.a(value2);
               this.a(value1);
               return;
            }

            value3 = (O5_2) this.a();
            if (value3.a() == 1) {
               this.a(interpreter.a(instruction, value1));
               this.a(value3);
               this.a(value2);
               this.a(value1);
               return;
            }
         }

         throw new o2_2(instruction, "Illegal use of DUP_X2");
      // DUP2 duplicates two one-slot values as a pair, or one two-slot value alone. A one-slot top
      // above a two-slot value throws.
      case 92:
         value1 = (O5_2) this.a();
         if (value1.a() == 1) {
            value2 = (O5_2) this.a();
            if (value2.a() != 1) {
               throw new o2_2(instruction, "Illegal use of DUP2");
            }

            this.a(value2);
            this.a(value1);
            this.a(interpreter.a(instruction, value2));
            this.a(interpreter.a(instruction, value1));
         } else {
            this.a(value1);
            this.a(interpreter.a(instruction, value1));
         }

         return;
      // DUP2_X1 handles a one-slot pair over a one-slot value, or a two-slot top over a one-slot
      // value. In both cases the copies go beneath everything popped.
      case 93:
         value1 = (O5_2) this.a();
         if (value1.a() == 1) {
            value2 = (O5_2) this.a();
            if (value2.a() == 1) {
               value3 = (O5_2) this.a();
               if (value3.a() == 1) {
                  this.a(interpreter.a(instruction, value2));
                  this.a(interpreter.a(instruction, value1));
                  this.a(value3);
                  this.a(value2);
                  this.a(value1);
                  return;
               }
            }
         } else {
            value2 = (O5_2) this.a();
            if (value2.a() == 1) {
               this.a(interpreter.a(instruction, value1));
               this.a(value2);
               this.a(value1);
               return;
            }
         }

         throw new o2_2(instruction, "Illegal use of DUP2_X1");
      // DUP2_X2 covers four shapes: the top is either a one-slot pair or one two-slot value, and
      // beneath it lies either one two-slot value or two one-slot values. The copies always land
      // below every popped value.
      case 94:
         value1 = (O5_2) this.a();
         if (value1.a() == 1) {
            value2 = (O5_2) this.a();
            if (value2.a() == 1) {
               value3 = (O5_2) this.a();
               if (value3.a() != 1) {
                  this.a(interpreter.a(instruction, value2));
                  this.a(interpreter.a(instruction, value1));
                  this.a(value3);
                  this.a(value2);
                  this.a(value1);
                  return;
               }

               value4 = (O5_2) this.a();
               if (value4.a() == 1) {
                  this.a(interpreter.a(instruction, value2));
                  this.a(interpreter.a(instruction, value1));
                  this.a(value4);
                  this.a(value3);
                  this.a(value2);
                  this.a(value1);
                  return;
               }
            }
         } else {
            value2 = (O5_2) this.a();
            if (value2.a() != 1) {
               this.a(interpreter.a(instruction, value1));
               this.a(value2);
               this.a(value1);
               return;
            }

            value3 = (O5_2) this.a();
            if (value3.a() == 1) {
               this.a(interpreter.a(instruction, value1));
               this.a(value3);
               this.a(value2);
               this.a(value1);
               return;
            }
         }

         throw new o2_2(instruction, "Illegal use of DUP2_X2");
      // SWAP pops the top, then the one below, and pushes the interpreter copy of the old top
      // first, so the two end up exchanged; both must be one-slot.
      case 95: {
         tl0 top = this.a();
         value1 = (O5_2) this.a();
         if (value1.a() == 1 && (value2 = (O5_2) top).a() == 1) {
            this.a(interpreter.a(instruction, value2));
            this.a(interpreter.a(instruction, value1));
            return;
         } else {
            throw new o2_2(instruction, "Illegal use of SWAP");
         }
      }
      // Two-operand opcodes that leave one result.
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 105:
      case 106:
      case 107:
      case 108:
      case 109:
      case 110:
      case 111:
      case 112:
      case 113:
      case 114:
      case 115:
      case 120:
      case 121:
      case 122:
      case 123:
      case 124:
      case 125:
      case 126:
      case 127:
      case 128:
      case 129:
      case 130:
      case 131:
      case 148:
      case 149:
      case 150:
      case 151:
      case 152: {
         tl0 second = this.a();
         tl0 first = this.a();
         this.a(interpreter.a(instruction, first, second));
         return;
      }
      // One-operand opcodes: the popped value is replaced by the interpreter's b result.
      case 116:
      case 117:
      case 118:
      case 119:
      case 133:
      case 134:
      case 135:
      case 136:
      case 137:
      case 138:
      case 139:
      case 140:
      case 141:
      case 142:
      case 143:
      case 144:
      case 145:
      case 146:
      case 147:
      case 180:
      case 188:
      case 189:
      case 190:
      case 192:
      case 193:
         this.a(interpreter.b(instruction, this.a()));
         return;
      // Updates local g in place from its own current value, leaving the stack unchanged.
      case 132: {
         int varIndex = ((qu) instruction).g;
         this.a(varIndex, interpreter.b(instruction, this.a(varIndex)));
         return;
      }
      // Pops one operand, hands it to the interpreter and pushes nothing.
      case 153:
      case 154:
      case 155:
      case 156:
      case 157:
      case 158:
         interpreter.b(instruction, this.a());
         return;
      // Pops two operands for the interpreter and pushes nothing.
      case 159:
      case 160:
      case 161:
      case 162:
      case 163:
      case 164:
      case 165:
      case 166: {
         tl0 second = this.a();
         tl0 first = this.a();
         interpreter.a(instruction, first, second);
         return;
      }
      // No stack effect.
      case 167:
         return;
      // Pushes a value with no inputs.
      case 168:
      case 178:
      case 187:
         this.a(interpreter.a(instruction));
         return;
      // No stack effect.
      case 169:
         return;
      // Consumes one operand only.
      case 170:
      case 171:
         interpreter.b(instruction, this.a());
         return;
      // The returned value must equal the expected return type a. When a is null for a void
      // method, the equals check fails and throws.
      case 172:
      case 173:
      case 174:
      case 175:
      case 176: {
         tl0 v = this.a();
         interpreter.b(instruction, v);
         if (!((O5_2) v).equals((O5_2) this.a)) {
            throw new o2_2(instruction, "Incompatible return type", (O5_2) this.a, (O5_2) v);
         }

         return;
      }
      // A void return is only valid when no return type is expected.
      case 177:
         if (this.a != null) {
            throw new o2_2(instruction, "Incompatible return type");
         }

         return;
      // Consumes one operand only.
      case 179:
         interpreter.b(instruction, this.a());
         return;
      // Pops the top operand first, then the one beneath, and passes them in stack order; nothing
      // is pushed.
      case 181: {
         tl0 second = this.a();
         interpreter.a(instruction, this.a(), second);
         return;
      }
      // These invokes take their descriptor from tO.i; 186 reads it from XB.h instead. Both share
      // the invoke helper below.
      case 182:
      case 183:
      case 184:
      case 185: {
         String invokeDescStorage = ((tO) instruction).i;
         this.a(instruction, invokeDescStorage, interpreter);
         return;
      }
      case 186: {
         String invokeDescStorage = ((XB) instruction).h;
         this.a(instruction, invokeDescStorage, interpreter);
         return;
      }
      // Consume one operand only.
      case 191:
      case 194:
      case 195:
         interpreter.b(instruction, this.a());
         return;
      // Pops h operands, inserting each at the front so the list ends in push order, bottom first,
      // and pushes a single result.
      case 197: {
         zP multiInsnValueStorage = (zP) instruction;
         ArrayList values = new ArrayList();

         int inputs;
         for(inputs = multiInsnValueStorage.h; inputs > 0; --inputs) {
            values.add(0, this.a());
         }

         this.a(interpreter.a(instruction, values));
         return;
      }
      // Consume one operand only.
      case 198:
      case 199: {
         tl0 valueExpected = this.a();
         interpreter.b(instruction, valueExpected);
         return;
      }
      // Any opcode not listed above is rejected as illegal.
      default:
         throw new o2_2(instruction, FX.a(instruction.a, "Illegal opcode "));
      }
   }

   /**
    * Pops as many arguments as Ai0.a reports for the descriptor, inserting each at the front so
    * the list keeps call order. Opcodes other than 184 and 186 also pop a receiver ahead of them.
    * With two arguments under opcode 182 the list is receiver, arg1, arg2. The interpreter result
    * is pushed only for a non-void descriptor.
    */
   public final void a(G_2 instruction, String invokeDescStorage, EB interpreter) throws o2_2 {
      ArrayList values = new ArrayList();

      int inputs;
      for(inputs = Ai0.a(invokeDescStorage); inputs > 0; --inputs) {
         values.add(0, this.a());
      }

      if (instruction.a != 184 && instruction.a != 186) {
         values.add(0, this.a());
      }

      // A void return type leaves nothing on the stack.
      if (Ai0.a(Ai0.f(invokeDescStorage), invokeDescStorage.length(), invokeDescStorage) == Ai0.e) {
         interpreter.a(instruction, values);
      } else {
         this.a(interpreter.a(instruction, values));
      }

   }

   /**
    * Merges frame into this one slot by slot. Stack heights must match or o2_2 is thrown with no
    * instruction. A slot that disagrees becomes O5_2.b, and a slot already holding O5_2.b stays
    * so. Each slot can therefore change at most once, which lets repeated merges settle. Returns
    * whether any slot changed.
    */
   public final boolean a(Xq frame, EB interpreter) throws o2_2 {
      if (this.d != frame.d) {
         throw new o2_2((G_2)null, "Incompatible stack heights");
      } else {
         boolean changed = false;

         for(int i = 0; i < this.c + this.d; ++i) {
            tl0 tmpType = this.b[i];
            tl0 otherType = frame.b[i];
            O5_2 newType = (O5_2) tmpType;
            // For example, int here and float in frame turns this slot into O5_2.b and sets
            // changed; a second merge with the same frame changes nothing.
            if (!newType.equals((O5_2) otherType)) {
               newType = O5_2.b;
            }

            if (!newType.equals(this.b[i])) {
               this.b[i] = newType;
               changed = true;
            }
         }

         return changed;
      }
   }

   /**
    * Prints the locals, a space, then the stack entries from bottom to top.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();

      int i;
      for(i = 0; i < this.c; ++i) {
         builder.append(this.a(i));
      }

      builder.append(' ');

      for(i = 0; i < this.d; ++i) {
         builder.append(this.b[this.c + i].toString());
      }

      return builder.toString();
   }
}
