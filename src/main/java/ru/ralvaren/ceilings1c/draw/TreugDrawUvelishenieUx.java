package ru.ralvaren.ceilings1c.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Holds only static methods and no fields, so every call depends only on its arguments. Point n of
 * the figure always sits at indices 2n and 2n+1 of pointsShabl.
 */
class TreugDrawUvelishenieUx {
    static void drawFigura(List<TodoPoint> todoPointList, final Canvas canvas, int razmerPadding, final Path mRectPath, final Paint texPaint, final Paint mOval, final Paint paintLine, final Paint mRect, final Paint movePaint,
                           final Paint moveUlpaint, final Paint line, final boolean closeFigura, final TodoCeilings todoShablon, boolean zamknutOfig, boolean zakrashinaFigura, double kofUvel,
                           float[] pointsShabl, final float padLevo, final float padVniz, final int slushLine, final float xEventOV, final float yEventOV, final Matrix matrix, List<TodoDiagonal> todoDiagonalList,
                           final Path fillPath, Paint ZakrashinaPaint, TodoUroven todoUroven, Paint paintArc, boolean liniaRaz, boolean razmrDiagon, boolean nameRig, boolean podpRig, boolean vihInstr, int razmerSqare,
                           String polnOrg, String orgAdress, String orgTelefon) {
        // The two caller paths are rebuilt from scratch on every call. strelkaPath is local and
        // only ever holds the side that is currently being stroked, so each side can get its own
        // colour.
        fillPath.reset();
        mRectPath.reset();
        final Path strelkaPath = new Path();
        float razxZm;
        float razyVh;

        // paintStrelka has zero alpha, so stroking mRectPath with it later leaves no visible mark
        // on the canvas, while mRectPath itself still ends up holding the full outline.
        Paint paintStrelka = new Paint();
        paintStrelka.setStyle(Paint.Style.STROKE);
        paintStrelka.setAlpha(0);

        // pointArcList records every offset point added to pathArc, in order, so that an arc
        // segment of the offset line can start from the most recently recorded one.
        List<TodoP> pointArcList = new ArrayList<>();
        Path pathArc = new Path();
        // arcIndex is the vertical shift of the next legend row. It grows by one row height for
        // each point that carries a note.
        float arcIndex = 0;
        double radiusStrelk = 0;
        double storonaUgol = 0;
        int l = todoPointList.size() * 2;
        int conArcBound;
        // conArcBound is the exclusive upper pointsShabl index for offset points after the first
        // one. With getTwu() = 3 it is 8, so vertices up to index 6 (point 3) can get offset
        // points. With no level, or with getTwu() = 0, it covers every point.
        if (todoUroven != null && todoUroven.getTwu() != 0) {
            conArcBound = (todoUroven.getTwu() + 1) * 2;
        } else {
            conArcBound = l;
        }
        List<TodoDugaRazmer> todoDugaRazmerList = new ArrayList<>();
        if (!closeFigura) {
            Path pathDiaganal = new Path();
            // slushLine 2 clears the caller's matrix and marks the touch position with a circle of
            // radius 10 pixels in mOval.
            if (slushLine == 2) {
                matrix.reset();
                canvas.drawCircle(xEventOV, yEventOV, 10, mOval);
            }
            // The passed-in kofUvel is replaced by pixels per unit of size whenever at least two
            // points exist: the on-screen length of side 0 divided by its stored size. Points
            // (0,0) and (300,400) with size 250 give 500 / 250 = 2. Every radius, offset and arc
            // length below is multiplied by this factor.
            if (pointsShabl.length > 3) {
                kofUvel = Math.abs(Math.sqrt(Math.pow(pointsShabl[1] - pointsShabl[3], 2) + Math.pow(pointsShabl[0] - pointsShabl[2], 2))) / todoPointList.get(0).getRazmer();
            }
            // k is the exclusive end index of the main loop. When getvO() and getfO() are both
            // non-zero, only points 0 through getSh() are walked; for example, getSh() = 3 gives k
            // = 8.
            int k;
            int nPoint = todoPointList.size() * 2;
            if (todoShablon.getvO() != 0 && todoShablon.getfO() != 0) {  //Если родительского объекта нет, то построение по всем точкам шаблонаn
                k = (todoShablon.getSh() + 1) * 2;
            } else {
                k = nPoint;
            }
            // i indexes pointsShabl and advances by 2 only at the end of the body, so i / 2 is the
            // point number. Each pass adds the side that ends at point i / 2.
            for (int i = 0; i < k; ) {
                // The offset line starts at vertex getOne(). Its point lies on the corner bisector
                // at distance visota / sin(half corner) * kofUvel, which keeps it visota * kofUvel
                // from both walls. For a 90-degree corner with visota 10 and kofUvel 2, the half
                // angle is 45 and its sine is 0.7071, so the point is 28.28 pixels from the vertex
                // and 20 pixels from each wall.
                if (todoUroven != null && i == todoUroven.getOne() * 2) {
                    double ugol1 = 0;//угол стороны
                    // ugol1 is the direction from the next point to this one. When i + 3 is past
                    // the end of pointsShabl, the read throws and the catch uses point 0 as the
                    // next point instead, which is the side that closes the figure.
                    try {
                        ugol1 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i + 3], pointsShabl[i] - pointsShabl[i + 2]);
                    } catch (Exception ex) {
                        ugol1 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[1], pointsShabl[i] - pointsShabl[0]);
                    }
                    double ugolPovor0 = todoPointList.get(i / 2).getUgol();//угол поворота
                    // Without vihInstr, the corner is taken as 360 minus the stored angle. With
                    // vihInstr, the stored angle is kept and the half angle is negated below,
                    // which mirrors the offset point to the other side of the outgoing side's
                    // direction.
                    if (!vihInstr) {                                               //когда угол вне фигуры
                        ugolPovor0 = 360 - todoPointList.get(i / 2).getUgol();

                    }
                    double ugolPovoroot = ugolPovor0 / 2;//угол полуповорота
                    double razmerStoroni = todoUroven.getVisota(); //размер между сторонами угла
                    radiusStrelk = razmerStoroni / Math.sin(Math.toRadians(ugolPovoroot)) * kofUvel;//размер стрелки деленный на синус нужного угла (вычисляем синус полученного угла) и домножаем на коэффициент масштаба
                    storonaUgol = Math.toRadians(ugolPovoroot); //угол поворота равен половине угла полученного в углах стенок

                    if (vihInstr) {                                               //если угол снаружи
                        storonaUgol = -storonaUgol;
                    }

                    System.out.println("Razmer -------------" + radiusStrelk + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovoroot + "Gradus----" + (360 - todoPointList.get(i / 2).getUgol()) / 2);

                    // The offset point is the vertex moved by radiusStrelk along the direction
                    // toward the next point, rotated by storonaUgol, so it lands on the bisector
                    // of the corner.
                    razxZm = (float) (pointsShabl[i] - radiusStrelk * Math.cos(ugol1 - storonaUgol));//вычисление координат стрелки
                    razyVh = (float) (pointsShabl[i + 1] - radiusStrelk * Math.sin(ugol1 - storonaUgol));//вычисление координат стрелки

                    // When getOne() equals getTwu(), the offset line is a closed loop and starts
                    // at the offset point itself. Otherwise it is an open band that starts on the
                    // wall at the vertex and steps out to the offset point.
                    if (todoUroven.getOne() == todoUroven.getTwu()) {
                        pathArc.moveTo(razxZm, razyVh);
                    } else {
                        pathArc.moveTo(pointsShabl[i], pointsShabl[i + 1]);
                        pathArc.lineTo(razxZm, razyVh);
                    }


                    pointArcList.add(new TodoP(razxZm, razyVh));
                }


                // cord and cord2 are this vertex; duga uses them as the end point of the arc.
                float cord = pointsShabl[i];
                float cord2 = pointsShabl[i + 1];
                // A side takes the colour of the point it starts from, so the side ending here
                // uses point i / 2 - 1. A colour of 0 keeps the current colour, which is black
                // because it is reset after each side.
                if (i != 0) {
                    if (todoPointList.get(i / 2 - 1).getColor() != 0) {
                        paintLine.setColor(todoPointList.get(i / 2 - 1).getColor());
                    }
                }


                // Point 0 only opens the three paths. Every later point adds the side from the
                // previous point to it.
                if (i == 0) {
                    mRectPath.moveTo(pointsShabl[i], pointsShabl[i + 1]);
                    fillPath.moveTo(pointsShabl[i], pointsShabl[i + 1]);
                    strelkaPath.moveTo(pointsShabl[i], pointsShabl[i + 1]);

                } else {


                    // A zero getRazmerDuga() on the previous point marks the side as straight. Any
                    // other value makes it an arc drawn by duga.
                    if (todoPointList.get(i / 2 - 1).getRazmerDuga() == 0) {

                        mRectPath.lineTo(pointsShabl[i], pointsShabl[i + 1]);
                        fillPath.lineTo(pointsShabl[i], pointsShabl[i + 1]);
                        strelkaPath.lineTo(pointsShabl[i], pointsShabl[i + 1]);
                        if (todoUroven != null) {
                            // Intermediate offset points are placed only at vertices after
                            // getOne() and before conArcBound. They use the same bisector formula,
                            // with the half angle taken from this vertex's own stored angle.
                            if (conArcBound > i && i > todoUroven.getOne() * 2) {

                                double ugolPovor0 = (360 - todoPointList.get(i / 2).getUgol()) / 2; //если угол нужно потренять от 360 градусов
                                if (vihInstr) {
                                    ugolPovor0 = todoPointList.get(i / 2).getUgol() / 2; //если измеряем угол фигуры
                                }
                                double radiusStrel2 = todoUroven.getVisota() / Math.sin(Math.toRadians(ugolPovor0)) * kofUvel;

                                double storonaUgol2 = Math.toRadians(ugolPovor0);

                                if (vihInstr) {                                               //если угол снаружи
                                    storonaUgol2 = -storonaUgol2;
                                }

                                // Except at the last point, the outgoing side runs to the next
                                // point. The last point's outgoing side is the one that closes
                                // back to point 0, so point 0 stands in as the next point.
                                if (i / 2 < todoPointList.size() - 1) {
                                    double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i + 3], pointsShabl[i] - pointsShabl[i + 2]);
                                    razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                    razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                    pathArc.lineTo(razxZm, razyVh);
                                    pointArcList.add(new TodoP(razxZm, razyVh));

                                    System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " UgolPovorot--------" + ugolPovor0 + "UgolStorona----" + (ugolPovor0 - 90));


                                } else {
                                    double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[1], pointsShabl[i] - pointsShabl[0]); //угол боковой стороны
                                    razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                    razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                    pathArc.lineTo(razxZm, razyVh);

                                    System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovor0 + "Gradus----" + storonaUgol2);

                                    pointArcList.add(new TodoP(razxZm, razyVh));

                                }
                            }
                        }
                    } else {

                        duga(cord, cord2, pointsShabl, i, todoPointList, kofUvel, mRectPath, fillPath, todoDugaRazmerList, pathDiaganal, strelkaPath);

                        // After an arc side, the offset line must bend as well. The new offset
                        // point at this vertex is found as for a straight side, and dugaUroven
                        // then joins it to the last recorded offset point with an arc whose radius
                        // is the wall arc's radius, changed by half the level height.
                        if (todoUroven != null) {
                            if (todoUroven != null) {
                                if (conArcBound > i && i > todoUroven.getOne() * 2) {
                                    double ugolPovor0 = (360 - todoPointList.get(i / 2).getUgol()) / 2; //если угол нужно потренять от 360 градусов
                                    if (vihInstr) {
                                        ugolPovor0 = todoPointList.get(i / 2).getUgol() / 2; //если измеряем угол фигуры
                                    }
                                    double radiusStrel2 = todoUroven.getVisota() / Math.sin(Math.toRadians(ugolPovor0)) * kofUvel;

                                    double storonaUgol2 = Math.toRadians(ugolPovor0);

                                    double storonaUgol3 = 1.5708;

                                    if (vihInstr) {                                               //если угол снаружи
                                        storonaUgol2 = -storonaUgol2;
                                        storonaUgol3 = -storonaUgol3;
                                    }

                                    if (i / 2 < todoPointList.size() - 1) {

                                        double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i + 3], pointsShabl[i] - pointsShabl[i + 2]); //угол боковой стороны
                                        razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                        razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                        double ugolSlPred = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i - 1], pointsShabl[i] - pointsShabl[i - 2]); //угол предыдущей стороны

                                        float pointStr3X = (float) (pointsShabl[i] - todoUroven.getVisota() * Math.cos(ugolSlPred + storonaUgol3));//вычисление координат стрелки
                                        float pointStr3Y = (float) (pointsShabl[i + 1] - todoUroven.getVisota() * Math.sin(ugolSlPred + storonaUgol3));//вычисление координат стрелки

                                        float pointStr4X = (float) (pointsShabl[i - 2] - todoUroven.getVisota() * Math.cos(ugolSlPred + storonaUgol3));//вычисление координат стрелки
                                        float pointStr4Y = (float) (pointsShabl[i - 1] - todoUroven.getVisota() * Math.sin(ugolSlPred + storonaUgol3));//вычисление координат стрелки

                                        System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovor0 + "Gradus----" + storonaUgol2);

                                    } else {
                                        double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[1], pointsShabl[i] - pointsShabl[0]); //угол боковой стороны
                                        razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                        razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                        float pointStr3X = (float) (pointsShabl[i] - todoUroven.getVisota() * Math.cos(ugolSl2 + 3.14159));//вычисление координат стрелки
                                        float pointStr3Y = (float) (pointsShabl[i + 1] - todoUroven.getVisota() * Math.sin(ugolSl2 + 3.14159));//вычисление координат стрелки

                                        float pointStr4X = (float) (pointsShabl[i - 2] - todoUroven.getVisota() * Math.cos(ugolSl2 + 3.14159));//вычисление координат стрелки
                                        float pointStr4Y = (float) (pointsShabl[i - 1] - todoUroven.getVisota() * Math.sin(ugolSl2 + 3.14159));//вычисление координат стрелки

                                        System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovor0 + "Gradus----" + storonaUgol2);

                                    }

                                    if (todoPointList.get(i / 2 - 1).isVnutr()) {
                                        storonaUgol3 = 1.5708;

                                    } else {
                                        storonaUgol3 = -1.5708;

                                    }

                                    // The arc starts at the last entry of pointArcList, which is
                                    // the offset point recorded at the previous vertex, and it
                                    // ends at the new one.
                                    dugaUroven(razxZm, razyVh, pointArcList.get(pointArcList.size() - 1).getX(), pointArcList.get(pointArcList.size() - 1).getY(), pointsShabl, i, todoPointList, kofUvel, pathArc, pointArcList, todoUroven.getVisota());
                                    // Both branches record the new offset point as the start of
                                    // the next offset segment. The extra lineTo to it runs only
                                    // when the side leaving this vertex is straight.
                                    if (todoPointList.get(i / 2).getRazmerDuga() != 0.0) {
                                        pointArcList.add(new TodoP(razxZm, razyVh));
                                    } else {
                                        pointArcList.add(new TodoP(razxZm, razyVh));
                                        pathArc.lineTo(razxZm, razyVh);
                                    }
                                }
                            }
                        }

                    }
                }


                // Legend: each point with a note gets a row in the top-left corner, made of a
                // circle in the side colour, the note text beside it and the point's line name
                // drawn in white over the circle. The sizes are integer divisions of razmerSqare,
                // so with razmerSqare 900 the circle sits at x 20 with radius 15 and the rows are
                // 30 pixels apart.
                Paint stadPaint = new Paint();
                stadPaint.setStrokeWidth(razmerSqare / 80);

                if (todoPointList.get(i / 2).getPrimeshanie() != null) {
                    stadPaint.setColor(todoPointList.get(i / 2).getColor());


                    canvas.drawCircle(razmerSqare / 45, canvas.getHeight() / 12 + arcIndex, razmerSqare / 60, stadPaint);
                    canvas.drawText(todoPointList.get(i / 2).getPrimeshanie(), razmerSqare / 40 + razmerSqare / 48, (float) (canvas.getHeight() / 11.5 + arcIndex), line);
                    stadPaint.setColor(Color.WHITE);
                    canvas.drawText(todoPointList.get(i / 2).getNameLines(), (float) (razmerSqare / 71.56), (float) (canvas.getHeight() / 11.36 + arcIndex), stadPaint);

                    arcIndex = (float) (arcIndex + razmerSqare / 30);

                }


                // The side ending at this vertex is stroked now in its own colour. strelkaPath
                // then restarts at this vertex and the colour goes back to black, so each side is
                // a separate stroke and no colour carries over to the next side. At point 0 the
                // path holds only a move, so nothing visible is drawn.
                i = i + 2;
                canvas.drawPath(strelkaPath, paintLine);//Отрисовка стрелок между заданными точками
                strelkaPath.reset();
                strelkaPath.moveTo(pointsShabl[i - 2], pointsShabl[i - 1]);
                paintLine.setColor(Color.BLACK);
            }

            // Closing the figure needs at least two points and isSherteg(). This step adds the
            // side from the last point back to point 0, the end of the offset line and the
            // diagonals.
            if (todoPointList.size() - 1 > 0 && todoShablon.isSherteg()) {

                int p = todoPointList.size() - 1;

                razxZm = pointsShabl[0];
                razyVh = pointsShabl[1];
                float xStart2 = 0;
                float yStart2 = 0;
                float pointStrX2Start = 0;
                float pointStrY2Finish = 0;

                // The offset point at point 0 is computed as at the start vertex, this time for
                // the closing corner. xStart2, yStart2 and pointStrX2Start, pointStrY2Finish are
                // point 0 and the last point, each moved radiusStrelk along the direction from
                // point 1 to point 0. Adding +π or −π gives the same cosine and sine, so the sign
                // of ugolPi does not move these points.
                if (todoUroven != null) {

                    double ugol1 = (float) Math.atan2(pointsShabl[1] - pointsShabl[3], pointsShabl[0] - pointsShabl[2]); //угол боковой стороны
                    double ugolPovor0 = todoPointList.get(0).getUgol();//угол поворота
                    if (!vihInstr) {                                               //когда угол вне фигуры
                        ugolPovor0 = 360 - todoPointList.get(0).getUgol();//угол поворота
                    }
                    double ugolPovoroot = ugolPovor0 / 2;//угол полуповорота
                    double razmerStoroni = todoUroven.getVisota(); //размер между сторонами угла
                    radiusStrelk = razmerStoroni / Math.sin(Math.toRadians(ugolPovoroot)) * kofUvel;//размер стрелки деленый на синус нужного угла (вычисляем синус полученного угла)
                    storonaUgol = Math.toRadians(ugolPovoroot); //угол поворота равен половине угла полученного в углах стенок
                    double ugolPi = 3.14159;

                    if (vihInstr) {                                               //если угол снаружи
                        storonaUgol = -storonaUgol;
                        ugolPi = -3.14159;
                    }


                    System.out.println("Razmer -------------" + radiusStrelk + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovoroot + "Gradus----" + (360 - todoPointList.get(0).getUgol()) / 2);

                    razxZm = (float) (pointsShabl[0] - radiusStrelk * Math.cos(ugol1 - storonaUgol));//вычисление координат стрелки
                    razyVh = (float) (pointsShabl[1] - radiusStrelk * Math.sin(ugol1 - storonaUgol));//вычисление координат стрелки

                    xStart2 = (float) (pointsShabl[0] - radiusStrelk * Math.cos(ugol1 + ugolPi)); //вычисление координат стрелки
                    yStart2 = (float) (pointsShabl[1] - radiusStrelk * Math.sin(ugol1 + ugolPi));
                    pointStrX2Start = (float) (pointsShabl[(todoPointList.size() - 1) * 2] - radiusStrelk * Math.cos(ugol1 + ugolPi));//вычисление координат
                    pointStrY2Finish = (float) (pointsShabl[(todoPointList.size() - 1) * 2 + 1] - radiusStrelk * Math.sin(ugol1 + ugolPi));

                }


                // The closing side starts at the last point, so it takes that point's colour and
                // arc settings.
                if (todoPointList.get(p).getColor() != 0) {
                    paintLine.setColor(todoPointList.get(p).getColor());
                }
                // Straight closing side: fillPath is closed so the fill covers the whole polygon.
                // With getTwu() equal to 0, the offset loop runs to point 0's offset point and
                // then to the vertex itself. Otherwise the band ends on the wall at vertex
                // getTwu().
                if (todoPointList.get(p).getRazmerDuga() == 0) {
                    fillPath.close();
                    strelkaPath.lineTo(pointsShabl[0], pointsShabl[1]);
                    if (todoUroven != null) {
                        if (pointsShabl.length > 0) {
                            if (todoUroven.getTwu() == 0) {
                                pathArc.lineTo(razxZm, razyVh);
                                pathArc.lineTo(pointsShabl[0], pointsShabl[1]);
                                System.out.println("cl" + pointArcList.get(0).getX() + "-----" + pointArcList.get(0).getY());

                            } else {
                                pathArc.lineTo(pointsShabl[todoUroven.getTwu() * 2], pointsShabl[todoUroven.getTwu() * 2 + 1]);
                                System.out.println("clos" + pointsShabl[todoUroven.getTwu() * 2] + "-----" + pointsShabl[todoUroven.getTwu() * 2 + 1]);


                            }

                            System.out.println("closed ---------------------------------------------" + razxZm + "-----" + razyVh);
                        }
                    }


                } else {

                    // tar2 is passed to dugaClosed as the index just past the last point's y
                    // value. When pointsShabl holds two floats per point, the test is true for any
                    // non-empty list, so tar2 is 2 * size (8 for four points) and the arc runs
                    // from the last point to point 0.
                    int tar2 = pointsShabl.length;
                    if (todoPointList.size() < pointsShabl.length * 2) {
                        tar2 = todoPointList.size() * 2;

                    }
                    dugaClosed(pointsShabl[0], pointsShabl[1], pointsShabl, tar2, todoPointList, kofUvel, mRectPath, fillPath, todoDugaRazmerList, pathDiaganal, strelkaPath);

                    if (todoShablon.getTodoUroven() != null) {
                        if (todoShablon.getTodoUroven().getOne() == todoShablon.getTodoUroven().getOne() && todoPointList.get(todoPointList.size() - 1).getRazmerDuga() != 0.0 && pointArcList.size() != 0) {

                            dugaUroven(xStart2, yStart2, pointStrX2Start, pointStrY2Finish, pointsShabl, tar2, todoPointList, kofUvel, pathArc, pointArcList, todoShablon.getTodoUroven().getVisota());
                            if (todoShablon.getTodoUroven().getOne() != 0) {
                                pathArc.lineTo(pointsShabl[0], pointsShabl[1]);
                            } else {
                                pathArc.lineTo(pointArcList.get(0).getX(), pointArcList.get(0).getY());
                            }
                        }

                    }


                }


                // Diagonal ends are 1-based point numbers, so a diagonal from 1 to 3 reads indices
                // 0,1 and 4,5 of pointsShabl.
                if (todoDiagonalList.size() != 0) {
                    for (int i = 0; i < todoDiagonalList.size(); i++) {
                        pathDiaganal.moveTo(pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2], pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2 + 1]);
                        pathDiaganal.lineTo(pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2], pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2 + 1]);
                    }
                }

                // Strokes the closing side, then resets the colour to black for the markers and
                // labels that follow.
                canvas.drawPath(strelkaPath, paintLine);
                paintLine.setColor(Color.BLACK);
            }

            // The draw order sets the layering: without vihInstr the offset line goes under the
            // fill, and with vihInstr it goes on top. pathDiaganal holds both the diagonals and
            // the chords of arc sides, and it is stroked twice so that movePaint lies over
            // moveUlpaint.
            if (!vihInstr) {
                canvas.drawPath(pathArc, paintArc);
            }
            canvas.drawPath(fillPath, ZakrashinaPaint);
            canvas.drawPath(pathDiaganal, moveUlpaint);
            canvas.drawPath(pathDiaganal, movePaint);
            canvas.drawPath(mRectPath, paintStrelka);
            if (vihInstr) {
                canvas.drawPath(pathArc, paintArc);
            }


            // Labels are drawn after all lines and fills so they sit on top of them.
            if (todoPointList.size() - 1 > 0 && todoShablon.isSherteg()) {
                if (todoDiagonalList.size() != 0) {
                    float stadX;
                    float stadY;
                    float lynPadX;
                    float lynPadY;
                    for (int i = 0; i < todoDiagonalList.size(); i++) {

                        // stadX and stadY are the x values of the two ends, and lynPadX and
                        // lynPadY are their y values. Each label sits at the diagonal's midpoint
                        // on a mRect box as wide as the text and 2 * razmerPadding tall. The size
                        // is truncated to an int, so 250.7 shows as 250.
                        stadX = pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2];
                        stadY = pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2];
                        lynPadX = pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2 + 1];
                        lynPadY = pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2 + 1];

                        canvas.drawRect(((stadX + stadY) / 2) - (line.measureText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()))) / 2, ((lynPadX + lynPadY) / 2) - razmerPadding, ((stadX + stadY) / 2) + (line.measureText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()))) / 2, ((lynPadX + lynPadY) / 2) + razmerPadding, mRect);
                        canvas.drawText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()), ((stadX + stadY) / 2) - (line.measureText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()))) / 2, ((lynPadX + lynPadY) / 2) + razmerPadding, line);
                    }
                }
                float xPod;
                float yPod;
                // Vertex markers: when orgTelefon is null, each point gets a circle of radius
                // razmerSqare / 55 plus its name. Otherwise it gets a small square of side
                // razmerSqare / 288 at the vertex, drawn with paintLine, which is black at this
                // point.
                for (int i = 0; i < todoPointList.size()*2; i=i+2) {


                    if (orgTelefon == null) {

                        xPod = (float) (pointsShabl[i]);
                        yPod = (float) (pointsShabl[i + 1]);
                        canvas.drawCircle(xPod, yPod, razmerSqare / 55, mOval); //отрисовка круга оснастки
                        if (todoPointList.get(i/2).getName() != null)
                            canvas.drawText(todoPointList.get(i/2).getName(), xPod - razmerSqare / 94, yPod + razmerSqare / 86, texPaint);

                    } else {


                        canvas.drawRect(new RectF(pointsShabl[i], pointsShabl[i + 1] - razmerSqare / 288, pointsShabl[i] + razmerSqare / 288, pointsShabl[i + 1] + razmerSqare / 288), paintLine);
                        if (todoPointList.get( i / 2).getName() != null)
                            canvas.drawText(todoPointList.get(i / 2).getName(), pointsShabl[i], pointsShabl[i + 1], texPaint);

                    }


                    // Each side size label sits at the midpoint of the side that starts at point i
                    // / 2. The test i < 2 * size - 3 is true for every point except the last,
                    // whose side closes to point 0. With four points, i = 0, 2 and 4 label sides
                    // 0-1, 1-2 and 2-3, and i = 6 labels side 3-0. A size of 0 skips the label.
                    if (todoPointList.get(i / 2).getRazmer() != 0 && i < (todoPointList.size()*2- 3)) {

                        canvas.drawRect(((pointsShabl[i] + pointsShabl[(i + 2)]) / 2) - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2,
                                (((pointsShabl[i + 1] + pointsShabl[(i + 3)]) / 2)) - razmerPadding, (pointsShabl[i] + pointsShabl[(i + 2)]) / 2 + (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[i + 1] + pointsShabl[(i + 3)]) / 2) + razmerPadding, mRect);
                        canvas.drawText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()), (pointsShabl[i] + pointsShabl[(i + 2)]) / 2 - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[i + 1] + pointsShabl[(i + 3)]) / 2) + canvas.getHeight() / 120, line);

                    } else   if (todoPointList.get(i / 2).getRazmer() != 0) {

                        canvas.drawRect(((pointsShabl[0] + pointsShabl[(i)]) / 2) - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, (((pointsShabl[1] + pointsShabl[(i + 1)]) / 2)) - razmerPadding, (pointsShabl[0] + pointsShabl[(i)]) / 2 + (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[1] + pointsShabl[(i + 1)]) / 2) + razmerPadding, mRect);
                        canvas.drawText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()), (pointsShabl[0] + pointsShabl[(i)]) / 2 - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[1] + pointsShabl[(i + 1)]) / 2) + canvas.getHeight() / 120, line);
                    }
                }

            }
            // duga and dugaClosed placed each arc size label at the middle of its arc; here the
            // label and its mRect box are centred horizontally on that point.
            for (TodoDugaRazmer todoDugaRazmer : todoDugaRazmerList) {
                canvas.drawRect(todoDugaRazmer.getX() - line.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2, todoDugaRazmer.getY() - razmerPadding, todoDugaRazmer.getX() + line.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2, todoDugaRazmer.getY() + razmerPadding, mRect);
                canvas.drawText(String.valueOf(todoDugaRazmer.getRazmer()), todoDugaRazmer.getX() - line.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2, todoDugaRazmer.getY() + razmerPadding, line);

            }

        } else {

            System.out.println("рисуем");

            for (TodoPoint t : todoPointList) {
                System.out.println("рисуем-" + t.getName() + "---" + t.getNomer());
                if (Objects.equals(t.getNomer(), 1)) {
                    mRectPath.moveTo(t.getX(), t.getY());
                    strelkaPath.moveTo(t.getX(), t.getY());
                    fillPath.moveTo(t.getX(), t.getY());

                } else {
                    fillPath.lineTo(t.getX(), t.getY());
                    mRectPath.lineTo(t.getX(), t.getY());
                    strelkaPath.lineTo(t.getX(), t.getY());
                }
                canvas.drawPath(fillPath, ZakrashinaPaint);
                canvas.drawPath(mRectPath, paintLine);
            }


            // Markers for all points are drawn after every outline so they stay on top.
            for (TodoPoint t : todoPointList) {
                canvas.drawCircle(t.getX(), t.getY(), razmerSqare / 55, mOval);
                if (t.getName() != null)
                    canvas.drawText(t.getName(), t.getX() - razmerSqare / 94, t.getY() + razmerSqare / 86, texPaint);
            }
        }
        pointArcList.clear();


    }

    /**
     * Same drawing as the overload above, with these differences. nameRig hides the diagonal
     * labels, podpRig hides the vertex circles and names, and razmrDiagon hides the side and arc
     * size labels. Circles for the points of each ttnList entry are stroked visibly, in a path of
     * their own.
     */
    static void drawFigura(List<TodoPoint> todoPointList, final Canvas canvas, int razmerPadding, final Path mRectPath, final Paint texPaint, final Paint mOval, final Paint paintLine, final Paint mRect, final Paint movePaint,
                           final Paint moveUlpaint, final Paint line, final boolean closeFigura, final TodoCeilings todoShablon, boolean zamknutOfig, boolean zakrashinaFigura, double kofUvel,
                           float[] pointsShabl, final float padLevo, final float padVniz, final int slushLine, final float xEventOV, final float yEventOV, final Matrix matrix, List<TodoDiagonal> todoDiagonalList,
                           final Path fillPath, Paint ZakrashinaPaint, TodoUroven todoUroven, Paint paintArc, boolean liniaRaz, boolean razmrDiagon, boolean nameRig, boolean podpRig, boolean vihInstr, int razmerSqare, List<TodoNamenklatura> ttnList) {
        // The flow up to the layered drawing matches the other overload step for step, so the
        // notes there hold here too. The caller's paths are again rebuilt on each call.
        fillPath.reset();
        mRectPath.reset();
        final Path strelkaPath = new Path();
        float razxZm;
        float razyVh;

        Paint paintStrelka = new Paint();
        paintStrelka.setStyle(Paint.Style.STROKE);
        paintStrelka.setAlpha(0);

        List<TodoP> pointArcList = new ArrayList<>();
        Path pathArc = new Path();
        float arcIndex = 0;
        double radiusStrelk = 0;
        double storonaUgol = 0;
        int l = todoPointList.size() * 2;
        int conArcBound;
        // The same offset range applies here: with getTwu() = 2, conArcBound is 6, so intermediate
        // offset points stop at point 2.
        if (todoUroven != null && todoUroven.getTwu() != 0) {
            conArcBound = (todoUroven.getTwu() + 1) * 2;
        } else {
            conArcBound = l;
        }
        List<TodoDugaRazmer> todoDugaRazmerList = new ArrayList<>();
        if (!closeFigura) {
            Path pathDiaganal = new Path();
            if (slushLine == 2) {
                matrix.reset();
                canvas.drawCircle(xEventOV, yEventOV, 10, mOval);
            }
            // As an example, a first side drawn 120 pixels long with a stored size of 60 gives
            // kofUvel 2, and every size below is converted to pixels with it.
            if (pointsShabl.length > 3) {
                kofUvel = Math.abs(Math.sqrt(Math.pow(pointsShabl[1] - pointsShabl[3], 2) + Math.pow(pointsShabl[0] - pointsShabl[2], 2))) / todoPointList.get(0).getRazmer();
            }
            int k;
            int nPoint = todoPointList.size() * 2;
            if (todoShablon.getvO() != 0 && todoShablon.getfO() != 0) {  //Если родительского объекта нет, то построение по всем точкам шаблонаn
                k = (todoShablon.getSh() + 1) * 2;
            } else {
                k = nPoint;
            }
            // Each pass handles the side ending at point i / 2; the body advances i by 2 near its
            // end.
            for (int i = 0; i < k; ) {
                // The offset line opens at vertex getOne() with the bisector offset visota /
                // sin(half angle) * kofUvel. A 120-degree corner measured as 240 gives a half
                // angle of 120, sine 0.866, so visota 10 at kofUvel 1 lands 11.55 pixels from the
                // vertex.
                if (todoUroven != null && i == todoUroven.getOne() * 2) {
                    double ugol1 = 0;//угол стороны
                    try {
                        ugol1 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i + 3], pointsShabl[i] - pointsShabl[i + 2]);
                    } catch (Exception ex) {
                        ugol1 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[1], pointsShabl[i] - pointsShabl[0]);
                    }
                    double ugolPovor0 = todoPointList.get(i / 2).getUgol();//угол поворота
                    if (!vihInstr) {                                               //когда угол вне фигуры
                        ugolPovor0 = 360 - todoPointList.get(i / 2).getUgol();

                    }
                    double ugolPovoroot = ugolPovor0 / 2;//угол полуповорота
                    double razmerStoroni = todoUroven.getVisota(); //размер между сторонами угла
                    radiusStrelk = razmerStoroni / Math.sin(Math.toRadians(ugolPovoroot)) * kofUvel;//размер стрелки деленный на синус нужного угла (вычисляем синус полученного угла) и домножаем на коэффициент масштаба
                    storonaUgol = Math.toRadians(ugolPovoroot); //угол поворота равен половине угла полученного в углах стенок

                    if (vihInstr) {                                               //если угол снаружи
                        storonaUgol = -storonaUgol;
                    }

                    System.out.println("Razmer -------------" + radiusStrelk + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovoroot + "Gradus----" + (360 - todoPointList.get(i / 2).getUgol()) / 2);

                    razxZm = (float) (pointsShabl[i] - radiusStrelk * Math.cos(ugol1 - storonaUgol));//вычисление координат стрелки
                    razyVh = (float) (pointsShabl[i + 1] - radiusStrelk * Math.sin(ugol1 - storonaUgol));//вычисление координат стрелки

                    // An equal getOne() and getTwu() makes a closed offset loop starting at the
                    // offset point; otherwise the band starts on the wall itself.
                    if (todoUroven.getOne() == todoUroven.getTwu()) {
                        pathArc.moveTo(razxZm, razyVh);
                    } else {
                        pathArc.moveTo(pointsShabl[i], pointsShabl[i + 1]);
                        pathArc.lineTo(razxZm, razyVh);
                    }


                    pointArcList.add(new TodoP(razxZm, razyVh));
                }


                float cord = pointsShabl[i];
                float cord2 = pointsShabl[i + 1];
                // The colour of the side ending here comes from the point where that side starts.
                if (i != 0) {
                    if (todoPointList.get(i / 2 - 1).getColor() != 0) {
                        paintLine.setColor(todoPointList.get(i / 2 - 1).getColor());
                    }
                }


                if (i == 0) {
                    mRectPath.moveTo(pointsShabl[i], pointsShabl[i + 1]);
                    fillPath.moveTo(pointsShabl[i], pointsShabl[i + 1]);
                    strelkaPath.moveTo(pointsShabl[i], pointsShabl[i + 1]);

                } else {


                    // A zero arc size on the previous point means a straight side; any other value
                    // routes through duga.
                    if (todoPointList.get(i / 2 - 1).getRazmerDuga() == 0) {

                        mRectPath.lineTo(pointsShabl[i], pointsShabl[i + 1]);
                        fillPath.lineTo(pointsShabl[i], pointsShabl[i + 1]);
                        strelkaPath.lineTo(pointsShabl[i], pointsShabl[i + 1]);
                        if (todoUroven != null) {
                            if (conArcBound > i && i > todoUroven.getOne() * 2) {

                                double ugolPovor0 = (360 - todoPointList.get(i / 2).getUgol()) / 2; //если угол нужно потренять от 360 градусов
                                if (vihInstr) {
                                    ugolPovor0 = todoPointList.get(i / 2).getUgol() / 2; //если измеряем угол фигуры
                                }
                                double radiusStrel2 = todoUroven.getVisota() / Math.sin(Math.toRadians(ugolPovor0)) * kofUvel;

                                double storonaUgol2 = Math.toRadians(ugolPovor0);

                                if (vihInstr) {                                               //если угол снаружи
                                    storonaUgol2 = -storonaUgol2;
                                }

                                // The last point takes point 0 as its next point, because its
                                // outgoing side is the closing one.
                                if (i / 2 < todoPointList.size() - 1) {
                                    double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i + 3], pointsShabl[i] - pointsShabl[i + 2]);
                                    razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                    razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                    pathArc.lineTo(razxZm, razyVh);
                                    pointArcList.add(new TodoP(razxZm, razyVh));

                                    System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " UgolPovorot--------" + ugolPovor0 + "UgolStorona----" + (ugolPovor0 - 90));


                                } else {
                                    double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[1], pointsShabl[i] - pointsShabl[0]); //угол боковой стороны
                                    razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                    razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                    pathArc.lineTo(razxZm, razyVh);

                                    System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovor0 + "Gradus----" + storonaUgol2);

                                    pointArcList.add(new TodoP(razxZm, razyVh));

                                }
                            }
                        }
                    } else {

                        duga(cord, cord2, pointsShabl, i, todoPointList, kofUvel, mRectPath, fillPath, todoDugaRazmerList, pathDiaganal, strelkaPath);

                        if (todoUroven != null) {
                            if (todoUroven != null) {
                                if (conArcBound > i && i > todoUroven.getOne() * 2) {
                                    double ugolPovor0 = (360 - todoPointList.get(i / 2).getUgol()) / 2; //если угол нужно потренять от 360 градусов
                                    if (vihInstr) {
                                        ugolPovor0 = todoPointList.get(i / 2).getUgol() / 2; //если измеряем угол фигуры
                                    }
                                    double radiusStrel2 = todoUroven.getVisota() / Math.sin(Math.toRadians(ugolPovor0)) * kofUvel;

                                    double storonaUgol2 = Math.toRadians(ugolPovor0);

                                    double storonaUgol3 = 1.5708;

                                    if (vihInstr) {                                               //если угол снаружи
                                        storonaUgol2 = -storonaUgol2;
                                        storonaUgol3 = -storonaUgol3;
                                    }

                                    if (i / 2 < todoPointList.size() - 1) {

                                        double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i + 3], pointsShabl[i] - pointsShabl[i + 2]); //угол боковой стороны
                                        razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                        razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                        double ugolSlPred = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[i - 1], pointsShabl[i] - pointsShabl[i - 2]); //угол предыдущей стороны

                                        float pointStr3X = (float) (pointsShabl[i] - todoUroven.getVisota() * Math.cos(ugolSlPred + storonaUgol3));//вычисление координат стрелки
                                        float pointStr3Y = (float) (pointsShabl[i + 1] - todoUroven.getVisota() * Math.sin(ugolSlPred + storonaUgol3));//вычисление координат стрелки

                                        float pointStr4X = (float) (pointsShabl[i - 2] - todoUroven.getVisota() * Math.cos(ugolSlPred + storonaUgol3));//вычисление координат стрелки
                                        float pointStr4Y = (float) (pointsShabl[i - 1] - todoUroven.getVisota() * Math.sin(ugolSlPred + storonaUgol3));//вычисление координат стрелки

                                        System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovor0 + "Gradus----" + storonaUgol2);

                                    } else {
                                        double ugolSl2 = (float) Math.atan2(pointsShabl[i + 1] - pointsShabl[1], pointsShabl[i] - pointsShabl[0]); //угол боковой стороны
                                        razxZm = (float) (pointsShabl[i] - radiusStrel2 * Math.cos(ugolSl2 - storonaUgol2));//вычисление координат стрелки
                                        razyVh = (float) (pointsShabl[i + 1] - radiusStrel2 * Math.sin(ugolSl2 - storonaUgol2));//вычисление координат стрелки

                                        float pointStr3X = (float) (pointsShabl[i] - todoUroven.getVisota() * Math.cos(ugolSl2 + 3.14159));//вычисление координат стрелки
                                        float pointStr3Y = (float) (pointsShabl[i + 1] - todoUroven.getVisota() * Math.sin(ugolSl2 + 3.14159));//вычисление координат стрелки

                                        float pointStr4X = (float) (pointsShabl[i - 2] - todoUroven.getVisota() * Math.cos(ugolSl2 + 3.14159));//вычисление координат стрелки
                                        float pointStr4Y = (float) (pointsShabl[i - 1] - todoUroven.getVisota() * Math.sin(ugolSl2 + 3.14159));//вычисление координат стрелки

                                        System.out.println("Razmer -------------" + radiusStrel2 + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovor0 + "Gradus----" + storonaUgol2);

                                    }

                                    if (todoPointList.get(i / 2 - 1).isVnutr()) {
                                        storonaUgol3 = 1.5708;

                                    } else {
                                        storonaUgol3 = -1.5708;

                                    }

                                    // Bends the offset line along the arc side, from the previous
                                    // offset point to the one just computed.
                                    dugaUroven(razxZm, razyVh, pointArcList.get(pointArcList.size() - 1).getX(), pointArcList.get(pointArcList.size() - 1).getY(), pointsShabl, i, todoPointList, kofUvel, pathArc, pointArcList, todoUroven.getVisota());
                                    if (todoPointList.get(i / 2).getRazmerDuga() != 0.0) {
                                        pointArcList.add(new TodoP(razxZm, razyVh));
                                    } else {
                                        pointArcList.add(new TodoP(razxZm, razyVh));
                                        pathArc.lineTo(razxZm, razyVh);
                                    }
                                }
                            }
                        }

                    }
                }


                // Legend rows for points with notes stack downward by razmerSqare / 30 each.
                Paint stadPaint = new Paint();
                stadPaint.setStrokeWidth(razmerSqare / 80);

                if (todoPointList.get(i / 2).getPrimeshanie() != null) {
                    stadPaint.setColor(todoPointList.get(i / 2).getColor());


                    canvas.drawCircle(razmerSqare / 45, canvas.getHeight() / 12 + arcIndex, razmerSqare / 60, stadPaint);
                    canvas.drawText(todoPointList.get(i / 2).getPrimeshanie(), razmerSqare / 40 + razmerSqare / 48, (float) (canvas.getHeight() / 11.5 + arcIndex), line);
                    stadPaint.setColor(Color.WHITE);
                    canvas.drawText(todoPointList.get(i / 2).getNameLines(), (float) (razmerSqare / 71.56), (float) (canvas.getHeight() / 11.36 + arcIndex), stadPaint);

                    arcIndex = (float) (arcIndex + razmerSqare / 30);

                }


                // Strokes only the side just finished, then restarts strelkaPath at this vertex
                // with the default colour.
                i = i + 2;
                canvas.drawPath(strelkaPath, paintLine);//Отрисовка стрелок между заданными точками
                strelkaPath.reset();
                strelkaPath.moveTo(pointsShabl[i - 2], pointsShabl[i - 1]);
                paintLine.setColor(Color.BLACK);
            }

            // The closing step runs only for two or more points and when isSherteg() is true.
            if (todoPointList.size() - 1 > 0 && todoShablon.isSherteg()) {

                int p = todoPointList.size() - 1;

                razxZm = pointsShabl[0];
                razyVh = pointsShabl[1];
                float xStart2 = 0;
                float yStart2 = 0;
                float pointStrX2Start = 0;
                float pointStrY2Finish = 0;

                if (todoUroven != null) {

                    double ugol1 = (float) Math.atan2(pointsShabl[1] - pointsShabl[3], pointsShabl[0] - pointsShabl[2]); //угол боковой стороны
                    double ugolPovor0 = todoPointList.get(0).getUgol();//угол поворота
                    if (!vihInstr) {                                               //когда угол вне фигуры
                        ugolPovor0 = 360 - todoPointList.get(0).getUgol();//угол поворота
                    }
                    double ugolPovoroot = ugolPovor0 / 2;//угол полуповорота
                    double razmerStoroni = todoUroven.getVisota(); //размер между сторонами угла
                    radiusStrelk = razmerStoroni / Math.sin(Math.toRadians(ugolPovoroot)) * kofUvel;//размер стрелки деленый на синус нужного угла (вычисляем синус полученного угла)
                    storonaUgol = Math.toRadians(ugolPovoroot); //угол поворота равен половине угла полученного в углах стенок
                    double ugolPi = 3.14159;

                    if (vihInstr) {                                               //если угол снаружи
                        storonaUgol = -storonaUgol;
                        ugolPi = -3.14159;
                    }


                    System.out.println("Razmer -------------" + radiusStrelk + " Visota---- " + todoUroven.getVisota() + " Ugol--------" + ugolPovoroot + "Gradus----" + (360 - todoPointList.get(0).getUgol()) / 2);

                    razxZm = (float) (pointsShabl[0] - radiusStrelk * Math.cos(ugol1 - storonaUgol));//вычисление координат стрелки
                    razyVh = (float) (pointsShabl[1] - radiusStrelk * Math.sin(ugol1 - storonaUgol));//вычисление координат стрелки

                    xStart2 = (float) (pointsShabl[0] - radiusStrelk * Math.cos(ugol1 + ugolPi)); //вычисление координат стрелки
                    yStart2 = (float) (pointsShabl[1] - radiusStrelk * Math.sin(ugol1 + ugolPi));
                    pointStrX2Start = (float) (pointsShabl[(todoPointList.size() - 1) * 2] - radiusStrelk * Math.cos(ugol1 + ugolPi));//вычисление координат
                    pointStrY2Finish = (float) (pointsShabl[(todoPointList.size() - 1) * 2 + 1] - radiusStrelk * Math.sin(ugol1 + ugolPi));

                }


                if (todoPointList.get(p).getColor() != 0) {
                    paintLine.setColor(todoPointList.get(p).getColor());
                }
                // A straight closing side closes fillPath; the offset line either returns to point
                // 0 or ends at vertex getTwu().
                if (todoPointList.get(p).getRazmerDuga() == 0) {
                    fillPath.close();
                    strelkaPath.lineTo(pointsShabl[0], pointsShabl[1]);
                    if (todoUroven != null) {
                        if (pointsShabl.length > 0) {
                            if (todoUroven.getTwu() == 0) {
                                pathArc.lineTo(razxZm, razyVh);
                                pathArc.lineTo(pointsShabl[0], pointsShabl[1]);
                                System.out.println("cl" + pointArcList.get(0).getX() + "-----" + pointArcList.get(0).getY());

                            } else {
                                pathArc.lineTo(pointsShabl[todoUroven.getTwu() * 2], pointsShabl[todoUroven.getTwu() * 2 + 1]);
                                System.out.println("clos" + pointsShabl[todoUroven.getTwu() * 2] + "-----" + pointsShabl[todoUroven.getTwu() * 2 + 1]);


                            }

                            System.out.println("closed ---------------------------------------------" + razxZm + "-----" + razyVh);
                        }
                    }


                } else {

                    // With two floats per point, tar2 becomes 2 * size, so dugaClosed draws the
                    // arc from the last point back to point 0.
                    int tar2 = pointsShabl.length;
                    if (todoPointList.size() < pointsShabl.length * 2) {
                        tar2 = todoPointList.size() * 2;

                    }
                    dugaClosed(pointsShabl[0], pointsShabl[1], pointsShabl, tar2, todoPointList, kofUvel, mRectPath, fillPath, todoDugaRazmerList, pathDiaganal, strelkaPath);

                    // The closing offset arc reads its height from the template's level and needs
                    // at least one offset point already recorded.
                    if (todoShablon.getTodoUroven() != null) {
                        if (todoShablon.getTodoUroven().getOne() == todoShablon.getTodoUroven().getOne() && todoPointList.get(todoPointList.size() - 1).getRazmerDuga() != 0.0 && pointArcList.size() != 0) {

                            dugaUroven(xStart2, yStart2, pointStrX2Start, pointStrY2Finish, pointsShabl, tar2, todoPointList, kofUvel, pathArc, pointArcList, todoShablon.getTodoUroven().getVisota());
                            if (todoShablon.getTodoUroven().getOne() != 0) {
                                pathArc.lineTo(pointsShabl[0], pointsShabl[1]);
                            } else {
                                pathArc.lineTo(pointArcList.get(0).getX(), pointArcList.get(0).getY());
                            }
                        }

                    }


                }


                // Diagonal point numbers are 1-based and are converted to array indices.
                if (todoDiagonalList.size() != 0) {
                    for (int i = 0; i < todoDiagonalList.size(); i++) {
                        pathDiaganal.moveTo(pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2], pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2 + 1]);
                        pathDiaganal.lineTo(pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2], pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2 + 1]);
                    }
                }

                canvas.drawPath(strelkaPath, paintLine);
                paintLine.setColor(Color.BLACK);
            }

            // The offset line goes under the fill without vihInstr and over it with vihInstr. The
            // arc chords inside pathDiaganal are stroked with the diagonal paints.
            if (!vihInstr) {
                canvas.drawPath(pathArc, paintArc);
            }
            canvas.drawPath(fillPath, ZakrashinaPaint);
            canvas.drawPath(pathDiaganal, moveUlpaint);
            canvas.drawPath(pathDiaganal, movePaint);
            canvas.drawPath(mRectPath, paintStrelka);

            // The 20-pixel radius is fixed in screen pixels and does not follow kofUvel. All
            // circles share one path and one stroke in paintLine, which is black here, drawn after
            // the fill and before the offset line when vihInstr is set.
            Path ttnPath = new Path();
            for (TodoNamenklatura ttn : ttnList) {
                System.out.println("<ttn.getPointList().size() " + ttn.getPointList().size());

                for (int i = 0; i < ttn.getPointList().size(); i++) {
                    ttnPath.addCircle(ttn.getPointList().get(i).getX(), ttn.getPointList().get(i).getY(), 20, Path.Direction.CCW);
                    System.out.println("x -" + ttn.getPointList().get(i).getX() + " y -" +ttn.getPointList().get(i).getY() );

                }


            }

            canvas.drawPath(ttnPath, paintLine);


            if (vihInstr) {
                canvas.drawPath(pathArc, paintArc);
            }


            if (todoPointList.size() - 1 > 0 && todoShablon.isSherteg()) {
                // Diagonal labels are centred on each diagonal's midpoint, with the size truncated
                // to an int.
                if (todoDiagonalList.size() != 0 && !nameRig) {
                    float stadX;
                    float stadY;
                    float lynPadX;
                    float lynPadY;
                    for (int i = 0; i < todoDiagonalList.size(); i++) {

                        stadX = pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2];
                        stadY = pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2];
                        lynPadX = pointsShabl[(todoDiagonalList.get(i).getOne() - 1) * 2 + 1];
                        lynPadY = pointsShabl[(todoDiagonalList.get(i).getTwu() - 1) * 2 + 1];

                        canvas.drawRect(((stadX + stadY) / 2) - (line.measureText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()))) / 2, ((lynPadX + lynPadY) / 2) - razmerPadding, ((stadX + stadY) / 2) + (line.measureText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()))) / 2, ((lynPadX + lynPadY) / 2) + razmerPadding, mRect);
                        canvas.drawText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()), ((stadX + stadY) / 2) - (line.measureText(String.valueOf((int) todoDiagonalList.get(i).getRazmer()))) / 2, ((lynPadX + lynPadY) / 2) + razmerPadding, line);
                    }
                }
                float xPod;
                float yPod;
                // One pass per point places the vertex marker and the label of the side that
                // starts there.
                for (int i = 0; i < todoPointList.size()*2; i=i+2) {


                    // With podpRig unset, the circle and name mark each vertex.
                    if (!podpRig) {

                        xPod = (float) (pointsShabl[i]);
                        yPod = (float) (pointsShabl[i + 1]);
                        canvas.drawCircle(xPod, yPod, razmerSqare / 55, mOval); //отрисовка круга оснастки
                        if (todoPointList.get(i/2).getName() != null)
                            canvas.drawText(todoPointList.get(i/2).getName(), xPod - razmerSqare / 94, yPod + razmerSqare / 86, texPaint);

                    }


                    // The label goes on the side from this point to the next, or for the last
                    // point on the closing side back to point 0; a size of 0 skips it.
                    if (!razmrDiagon) {
                        if (todoPointList.get(i / 2).getRazmer() != 0 && i < (todoPointList.size()*2- 3)) {

                            canvas.drawRect(((pointsShabl[i] + pointsShabl[(i + 2)]) / 2) - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2,
                                    (((pointsShabl[i + 1] + pointsShabl[(i + 3)]) / 2)) - razmerPadding, (pointsShabl[i] + pointsShabl[(i + 2)]) / 2 + (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[i + 1] + pointsShabl[(i + 3)]) / 2) + razmerPadding, mRect);
                            canvas.drawText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()), (pointsShabl[i] + pointsShabl[(i + 2)]) / 2 - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[i + 1] + pointsShabl[(i + 3)]) / 2) + canvas.getHeight() / 120, line);

                        } else   if (todoPointList.get(i / 2).getRazmer() != 0) {

                            canvas.drawRect(((pointsShabl[0] + pointsShabl[(i)]) / 2) - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, (((pointsShabl[1] + pointsShabl[(i + 1)]) / 2)) - razmerPadding, (pointsShabl[0] + pointsShabl[(i)]) / 2 + (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[1] + pointsShabl[(i + 1)]) / 2) + razmerPadding, mRect);
                            canvas.drawText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()), (pointsShabl[0] + pointsShabl[(i)]) / 2 - (line.measureText(String.valueOf((int) todoPointList.get(i / 2).getRazmer()))) / 2, ((pointsShabl[1] + pointsShabl[(i + 1)]) / 2) + canvas.getHeight() / 120, line);
                        }
                    }
                }


            }


            // Arc size labels are centred on the arc midpoints found by duga and dugaClosed.
            if (!razmrDiagon) {
                for (TodoDugaRazmer todoDugaRazmer : todoDugaRazmerList) {
                    canvas.drawRect(todoDugaRazmer.getX() - line.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2, todoDugaRazmer.getY() - razmerPadding, todoDugaRazmer.getX() + line.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2, todoDugaRazmer.getY() + razmerPadding, mRect);
                    canvas.drawText(String.valueOf(todoDugaRazmer.getRazmer()), todoDugaRazmer.getX() - line.measureText(String.valueOf(todoDugaRazmer.getRazmer())) / 2, todoDugaRazmer.getY() + razmerPadding, line);

                }
            }

        } else {

            System.out.println("рисуем");

            for (TodoPoint t : todoPointList) {
                System.out.println("рисуем-" + t.getName() + "---" + t.getNomer());
                if (Objects.equals(t.getNomer(), 1)) {
                    mRectPath.moveTo(t.getX(), t.getY());
                    strelkaPath.moveTo(t.getX(), t.getY());
                    fillPath.moveTo(t.getX(), t.getY());

                } else {
                    fillPath.lineTo(t.getX(), t.getY());
                    mRectPath.lineTo(t.getX(), t.getY());
                    strelkaPath.lineTo(t.getX(), t.getY());
                }
                canvas.drawPath(fillPath, ZakrashinaPaint);
                canvas.drawPath(mRectPath, paintLine);
            }


            // Vertex markers are drawn last so they sit above the outline.
            for (TodoPoint t : todoPointList) {
                canvas.drawCircle(t.getX(), t.getY(), razmerSqare / 55, mOval);
                if (t.getName() != null)
                    canvas.drawText(t.getName(), t.getX() - razmerSqare / 94, t.getY() + razmerSqare / 86, texPaint);
            }
        }
        pointArcList.clear();


    }

    /**
     * Returns true when the figure's bounding box, divided by scale, is wider and taller than
     * razmerPadding. The box starts inverted at the canvas size and grows from each point, padded
     * by that point's getRazmerDuga(). For example, points spanning x 100 to 500 and y 50 to 250
     * with no arcs and scale 2 give 200 by 100, so razmerPadding 20 returns true. An empty list
     * leaves the box inverted and returns false.
     */
    private static boolean shovVert(Canvas canvas, double scale, List<TodoPoint> todoPointList, int razmerPadding) {
        float leftCorner = canvas.getWidth();
        float topCorner = canvas.getHeight();
        float rightCorner = 0;
        float bottomCorner = 0;
        for (TodoPoint p : todoPointList) {
            if (rightCorner < p.getX())
                rightCorner = (float) (p.getX() + p.getRazmerDuga());
            if (bottomCorner < p.getY())
                bottomCorner = (float) (p.getY() + p.getRazmerDuga());
            if (leftCorner > p.getX())
                leftCorner = (float) (p.getX() - p.getRazmerDuga());
            if (topCorner > p.getY())
                topCorner = (float) (p.getY() - p.getRazmerDuga());
        }

        if (((rightCorner - leftCorner) / scale) > razmerPadding && ((bottomCorner - topCorner) / scale) > razmerPadding) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the sign of the cross product of P0→P1 and P0→P2. With P0 (0,0), P1 (10,0) and P2
     * (0,5), a = 10 * 5 - 0 * 0 = 50, so the result is true. In y-up terms, true means P2 is left
     * of the directed line; on the y-down canvas it appears on the right. Collinear points return
     * false.
     */
    private static boolean isLeft(TodoPoint P0, TodoPoint P1, TodoPoint P2) {
        float a = (P1.getX() - P0.getX()) * (P2.getY() - P0.getY()) - (P2.getX() - P0.getX()) * (P1.getY() - P0.getY());
        return a > 0;
    }

    private static void dugaClosed(float xEndP, float yEndP, float[] pointsShabl, int k, List<TodoPoint> todoPointList, double kofUvel, Path mRectPath, Path fillPath, List<TodoDugaRazmer> todoDugaRazmerList, Path pathDiaganal, Path strelkaPath) {
        //считаем
        double dlninaStorDugi = d(pointsShabl[k - 2], pointsShabl[k - 1], xEndP, yEndP);
        // The arc starts at the last point, so k must be the index just past that point's y value.
        float xStartDuga = pointsShabl[k - 2];
        float yStartDuga = pointsShabl[k - 1];
        // visotaRez is the distance from the chord midpoint to the circle centre. With a scaled
        // radius of 50 and a chord of 60 it is sqrt(2500 - 900) = 40. The abs inside h keeps the
        // root a real number when the chord is longer than the diameter.
        double visotaRez = h(todoPointList.get((k - 1) / 2).getRadius() * kofUvel, dlninaStorDugi);
        // isVnutr chooses which side of the chord the centre lies on, and with it whether the arc
        // bulges in or out.
        float xSea = searshX(xStartDuga, yStartDuga, xEndP, yEndP, dlninaStorDugi, visotaRez, todoPointList.get((k - 1) / 2).isVnutr());
        float ySea = searshY(pointsShabl[k - 2], pointsShabl[k - 1], xEndP, yEndP, dlninaStorDugi, visotaRez, todoPointList.get((k - 1) / 2).isVnutr());
        // ugolKon is the start angle of the arc and ugolNaCurse its signed sweep, both in degrees,
        // as arcTo expects.
        float ugolKon = (float) startUgol1(pointsShabl[k - 2], pointsShabl[k - 1], xEndP, yEndP, xSea, ySea, todoPointList.get((k - 1) / 2).getRadius() * kofUvel);
        float ugolNaCurse = (float) sweetUgol1(pointsShabl[k - 2], pointsShabl[k - 1], xEndP, yEndP, xSea, ySea, todoPointList.get((k - 1) / 2).getRadius() * kofUvel, todoPointList.get((k - 1) / 2).isVnutr());
        // arcTo needs the bounding square of the circle: the centre plus or minus the scaled
        // radius. With forceMoveTo false, arcTo first draws a line from the path's current point
        // to the arc start, which keeps each path continuous.
        mRectPath.arcTo((float) (xSea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (ySea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (todoPointList.get((k - 1) / 2).getRadius() * kofUvel + xSea),
                (float) (todoPointList.get((k - 1) / 2).getRadius() * kofUvel + ySea),
                ugolKon, ugolNaCurse, false);
        fillPath.arcTo((float) (xSea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (ySea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (todoPointList.get((k - 1) / 2).getRadius() * kofUvel + xSea),
                (float) (todoPointList.get((k - 1) / 2).getRadius() * kofUvel + ySea),
                ugolKon, ugolNaCurse, false);
        strelkaPath.arcTo((float) (xSea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (ySea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (todoPointList.get((k - 1) / 2).getRadius() * kofUvel + xSea),
                (float) (todoPointList.get((k - 1) / 2).getRadius() * kofUvel + ySea),
                ugolKon, ugolNaCurse, false);

        // The chord is added to pathDiaganal, so it is stroked with the diagonal paints.
        pathDiaganal.moveTo(pointsShabl[k - 2], pointsShabl[k - 1]);
        pathDiaganal.lineTo(xEndP, yEndP);
        // pathlina repeats the arc on its own so PathMeasure can measure its length without the
        // rest of the outline.
        Path pathlina = new Path();
        pathlina.moveTo(pointsShabl[k - 2], pointsShabl[k - 1]);
        pathlina.arcTo((float) (xSea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (ySea - todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (xSea + todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                (float) (ySea + todoPointList.get((k - 1) / 2).getRadius() * kofUvel),
                ugolKon, ugolNaCurse, false);
        PathMeasure pathMeasure = new PathMeasure(pathlina, false);
        float pathLength = pathMeasure.getLength();
        // The label point is taken half the scaled arc size back from the end of the measured arc.
        // If the drawn length is 300 and getRazmerDuga() is 150 with kofUvel 2, the distance is
        // 300 - 150 = 150, the middle of the arc. getPosTan clamps distances outside the path to
        // its ends.
        pathLength = (float) (pathLength - (todoPointList.get((k - 1) / 2).getRazmerDuga() * kofUvel) / 2);
        Matrix matrix2 = new Matrix();
        pathMeasure.getMatrix(pathLength, matrix2, PathMeasure.POSITION_MATRIX_FLAG);
        float[] dd = new float[2];
        float[] dd1 = new float[2];
        pathMeasure.getPosTan(pathLength, dd, dd1);
        float xPod = dd[0];
        float yPod = dd[1];
        // The stored arc size is truncated to an int for the label.
        todoDugaRazmerList.add(new TodoDugaRazmer(xPod, yPod, (int) todoPointList.get((k - 1) / 2).getRazmerDuga()));
        pathlina.reset();
        boolean isClosed = pathMeasure.isClosed();
    }

    /**
     * Appends to the given path, here pathArc, an arc of the offset line from (xStartP, yStartP)
     * to (xEndP, yEndP), then a line to the end point. The circle follows the wall arc of point (k
     * - 1) / 2, which is the point starting the side that ends at index k. The radius argument is
     * the level height, not a circle radius.
     */
    private static void dugaUroven(float xEndP, float yEndP, float xStartP, float yStartP, float[] pointsShabl, int k, List<TodoPoint> todoPointList, double kofUvel, Path mRectPath, List<TodoP> pointArcList, double radius) {
        //считаем
        double dlninaStorDugi = d(xStartP, yStartP, xEndP, yEndP);
        float xStartDuga = xStartP;
        float yStartDuga = yStartP;

        // For an even k ≥ 2, (k - 1) / 2 equals k / 2 - 1, the point where the side ending at k
        // starts; with k = 6 that is point 2.
        int m = (k - 1) / 2;
        double storonaUgol = todoPointList.get(m).isVnutr() ? todoPointList.get(m).getUgol() : todoPointList.get(m).getUgol();
        System.out.println("Razmer - " + todoPointList.get(m).getRazmer() + "Razmer dly dugi--DD-" + dlninaStorDugi / kofUvel);

        if (k == pointsShabl.length - 1) {
            xEndP = pointsShabl[0];
            yEndP = pointsShabl[1];
        }

        // Inward arcs get a negative height, so the offset arc below shrinks instead of growing.
        radius = todoPointList.get(m).isVnutr() ? -radius : radius;

        // The centre distance uses the point's stored side size rather than the measured chord, so
        // the offset arc keeps the wall arc's curvature even though its chord is longer or
        // shorter.
        double visotaRez = h(todoPointList.get(m).getRadius() * kofUvel, todoPointList.get(m).getRazmer() * kofUvel);

        float xSea = searshX(xStartDuga, yStartDuga, xEndP, yEndP, dlninaStorDugi, visotaRez, todoPointList.get(m).isVnutr());
        float ySea = searshY(xStartDuga, yStartDuga, xEndP, yEndP, dlninaStorDugi, visotaRez, todoPointList.get(m).isVnutr());
        float ugolKon = (float) startUgol1(xStartDuga, yStartDuga, xEndP, yEndP, xSea, ySea, todoPointList.get(m).getRadius() * kofUvel);
        float ugolNaCurse = (float) sweetUgol1(xStartDuga, yStartDuga, xEndP, yEndP, xSea, ySea, todoPointList.get(m).getRadius() * kofUvel, todoPointList.get(m).isVnutr());

        // The offset circle radius is the wall radius plus half the signed height, scaled. With
        // radius 100, height 10 and kofUvel 2, an outward arc uses (100 + 5) * 2 = 210 and an
        // inward arc uses (100 - 5) * 2 = 190. The start and sweep angles are those of the
        // wall-sized circle through the same centre.
        mRectPath.arcTo((float) (xSea - (todoPointList.get(m).getRadius() + radius / 2) * kofUvel),
                (float) (ySea - (todoPointList.get(m).getRadius() + radius / 2) * kofUvel),
                (float) (xSea + (todoPointList.get(m).getRadius() + radius / 2) * kofUvel),
                (float) (ySea + (todoPointList.get(m).getRadius() + radius / 2) * kofUvel),
                ugolKon, ugolNaCurse, false);

        // Ends the segment exactly on the new offset point, so the next segment continues from
        // there.
        mRectPath.lineTo(xEndP, yEndP);


    }

    private static void duga(float xCoordLine4, float yCoordLine4, float[] arrayPointXY, int tochki, List<TodoPoint> todoPointList, double shablonKofUlich, Path mRectPath, Path fillPath, List<TodoDugaRazmer> todoDugaRazmerList, Path pathDiaganal, Path strelkaPath) {
        //считаем
        double dlninaStorDugi = d(arrayPointXY[tochki - 2], arrayPointXY[tochki - 1], arrayPointXY[tochki], arrayPointXY[tochki + 1]);
        if (tochki == arrayPointXY.length - 1) {
            xCoordLine4 = arrayPointXY[0];
            yCoordLine4 = arrayPointXY[1];
        }
        // The arc starts at the previous vertex, so tochki must be at least 2.
        float xStartDuga = arrayPointXY[tochki - 2];
        float yStartDuga = arrayPointXY[tochki - 1];
        // The centre distance comes from the scaled radius and the measured chord; for example, a
        // radius of 100 and a chord of 160 give sqrt(10000 - 6400) = 60.
        double visotaRez = h(todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich, dlninaStorDugi);
        float xSea = searshX(xStartDuga, yStartDuga, xCoordLine4, yCoordLine4, dlninaStorDugi, visotaRez, todoPointList.get((tochki - 1) / 2).isVnutr());
        float ySea = searshY(arrayPointXY[tochki - 2], arrayPointXY[tochki - 1], xCoordLine4, yCoordLine4, dlninaStorDugi, visotaRez, todoPointList.get((tochki - 1) / 2).isVnutr());
        float ugolKon = (float) startUgol1(arrayPointXY[tochki - 2], arrayPointXY[tochki - 1], xCoordLine4, yCoordLine4, xSea, ySea, todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich);
        float ugolNaCurse = (float) sweetUgol1(arrayPointXY[tochki - 2], arrayPointXY[tochki - 1], xCoordLine4, yCoordLine4, xSea, ySea, todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich, todoPointList.get((tochki - 1) / 2).isVnutr());
        // Each of the three paths gets the same arc from the circle's bounding square; the
        // implicit line from the path's current point joins it to the previous side.
        mRectPath.arcTo((float) (xSea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (ySea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + xSea),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + ySea),
                ugolKon, ugolNaCurse, false);
        fillPath.arcTo((float) (xSea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (ySea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + xSea),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + ySea),
                ugolKon, ugolNaCurse, false);
        strelkaPath.arcTo((float) (xSea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (ySea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + xSea),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + ySea),
                ugolKon, ugolNaCurse, false);
        // The chord goes into pathDiaganal, so it appears under the diagonal paints.
        pathDiaganal.moveTo(arrayPointXY[tochki - 2], arrayPointXY[tochki - 1]);
        pathDiaganal.lineTo(xCoordLine4, yCoordLine4);

        // The standalone copy of the arc is measured to find the label position half the scaled
        // arc size back from the arc's end.
        Path pathlina = new Path();
        pathlina.moveTo(arrayPointXY[tochki - 2], arrayPointXY[tochki - 1]);
        pathlina.arcTo((float) (xSea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (ySea - todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + xSea),
                (float) (todoPointList.get((tochki - 1) / 2).getRadius() * shablonKofUlich + ySea),
                ugolKon, ugolNaCurse, false);

        PathMeasure pathMeasure = new PathMeasure(pathlina, false);
        float pathLength = pathMeasure.getLength();
        // If the drawn arc is 240 pixels long and getRazmerDuga() is 120 at kofUvel 2, the label
        // goes 240 - 120 = 120 pixels in, at the arc's middle.
        pathLength = (float) (pathLength - (todoPointList.get((tochki - 1) / 2).getRazmerDuga() * shablonKofUlich) / 2);
        Matrix matrix2 = new Matrix();
        pathMeasure.getMatrix(pathLength, matrix2, PathMeasure.POSITION_MATRIX_FLAG);
        float[] dd = new float[2];
        float[] dd1 = new float[2];
        pathMeasure.getPosTan(pathLength, dd, dd1);

        float xPod = dd[0];
        float yPod = dd[1];
        // The label stores the truncated integer arc size together with its screen position.
        todoDugaRazmerList.add(new TodoDugaRazmer(xPod, yPod, (int) todoPointList.get((tochki - 1) / 2).getRazmerDuga()));
        pathlina.reset();
        boolean isClosed = pathMeasure.isClosed();
    }

    /**
     * Euclidean distance between two points, computed in float and returned as a double; (0,0) to
     * (3,4) gives 5.
     */
    public static double d(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Distance from a chord's midpoint to the centre of a circle of the given radius: sqrt(radius²
     * − (chord / 2)²). The abs keeps the result a real number when the chord exceeds the diameter;
     * for example, radius 50 and chord 80 give 30.
     */
    public static double h(double radius, double razmer) {
        return Math.sqrt(Math.abs((radius * radius) - ((razmer / 2) * (razmer / 2))));
    }

    /**
     * Returns, in degrees, the screen angle of the start point (x1, y1) seen from the centre
     * (xSea, yCeP), measured clockwise from the positive x axis as on the y-down canvas. razmer is
     * the circle radius and is used to normalise the x offset for acos.
     */
    public static double startUgol1(float x1, float y1, float x2, float y2, float xSea, float yCeP, double razmer) {
        float ugol1 = x1 - xSea;
        double ugolStart = ugol1 / razmer;
        ugolStart = Math.acos(ugolStart);
        ugolStart = Math.toDegrees(ugolStart);
        // Axis-aligned chords take acos of the normalised x offset and pick the sign from whether
        // the start is above or below the centre; a start above the centre is negative. For
        // example, centre (0,0) and start (30,-40) with radius 50 give −acos(0.6) = −53.13.
        if (x1 < x2 && y1 == y2 && yCeP > y1) {
            return -Math.toDegrees(Math.acos(ugol1 / razmer));
        } else if (x1 < x2 && y1 == y2 && yCeP < y1) {
            return Math.toDegrees(Math.acos(ugol1 / razmer));
        } else if (x1 > x2 && y1 == y2 && yCeP > y1) {
            return -Math.toDegrees(Math.acos(ugol1 / razmer));
        } else if (x1 > x2 && y1 == y2 && yCeP < y1) {
            return Math.toDegrees(Math.acos(ugol1 / razmer));
        } else if (x2 == x1 && y1 < y2) {
            return -Math.toDegrees(Math.acos(ugol1 / razmer));
        } else if (x2 == x1 && y1 > y2) {
            return Math.toDegrees(Math.acos(ugol1 / razmer));
        } else {
            // General case: ugolStroka is the magnitude of the angle between the radius to the
            // start and the x axis, and the sign and quadrant are rebuilt from the start's
            // position relative to the centre.
            double ugolStroka = Math.atan((y1 - yCeP) / ugol1);
            if (ugolStroka < 0) ugolStroka = 0 - ugolStroka;

            // дальнейшие проверки идут по модулю исходного угла, результат копится отдельно
            double ugolRez;
            // A start left of the centre mirrors the angle to π minus it. For centre (0,0) and
            // start (-30, 40): atan gives 0.9273, π − 0.9273 = 2.2143, and because the start is
            // below the centre the value becomes −2.2143. The final negation then returns 126.87,
            // which matches atan2(40, -30).
            if (ugolStroka < 1.5708 && ugolStroka > 0) {
                if (ugol1 < 0) {
                    ugolRez = 3.14159 - ugolStroka;
                    if ((yCeP - y1) < 0) {

                        ugolRez = -ugolRez;

                    }

                } else {
                    if ((yCeP - y1) < 0) {
                        ugolRez = 0 - ugolStroka;
                    } else {
                        ugolRez = 0 + ugolStroka;
                    }
                }

            } else {
                ugolRez = ugolStroka;
            }
            if (ugolStroka > 1.5708 && ugolStroka < 3.14159) {
                ugolRez = -ugolRez;

            }
            if (ugolStroka > 3.14159 && ugolStroka < 4.71239) {

                ugolRez = 3.14159 - ugolRez;
            }

            if (ugolStroka > 4.71239) {
                ugolRez = ugolRez - 3.14159;

            }
            // The negation turns the internally accumulated angle into the clockwise screen angle
            // that arcTo uses.
            return -Math.toDegrees(ugolRez);
        }

    }

    /**
     * Returns the signed sweep of the arc in degrees, from (x1, y1) to (x2, y2) around (xSea,
     * yCeP). Its magnitude is the angle between the two radii, found by acos of their normalised
     * dot product, so it is at most 180. Negative values run counter-clockwise on screen.
     */
    public static double sweetUgol1(float x1, float y1, float x2, float y2, float xSea, float yCeP, double razmer, boolean forwardAxis) {
        float ugol1 = x1 - xSea;
        double ugolStart = ugol1 / razmer;
        ugolStart = Math.acos(ugolStart);
        ugolStart = Math.toDegrees(ugolStart);
        // Horizontal chord: the sign depends on the travel direction and on whether the centre is
        // above the start. Centre (0,0), start (-30,40) and end (30,40) give a dot product of 700
        // over 2500, acos 0.28 = 73.74, returned as −73.74. Added to the start angle of 126.87
        // this ends at 53.13, the end point's angle.
        if (x1 < x2 && y1 == y2) {
            float vector1X = x1 - xSea;
            float vector1Y = y1 - yCeP;
            float vector2X = x2 - xSea;
            float vector2Y = y2 - yCeP;
            double length11 = Math.sqrt(Math.pow(vector1X, 2) + Math.pow(vector1Y, 2));
            double length22 = Math.sqrt(Math.pow(vector2X, 2) + Math.pow(vector2Y, 2));
            double scalarMult = (vector1X * vector2X) + (vector1Y * vector2Y);
            if (x1 < x2 && y1 == y2 && yCeP < y1) {
                return -Math.toDegrees(Math.acos(scalarMult / (length11 * length22)));
            } else {
                return Math.toDegrees(Math.acos(scalarMult / (length11 * length22)));
            }
        } else if (x1 > x2 && y1 == y2) {
            // A right-to-left horizontal chord uses the opposite sign rule: the sweep is positive
            // when the centre is above the start.
            float vector1X = x1 - xSea;
            float vector1Y = y1 - yCeP;
            float vector2X = x2 - xSea;
            float vector2Y = y2 - yCeP;
            double length11 = Math.sqrt(Math.pow(vector1X, 2) + Math.pow(vector1Y, 2));
            double length22 = Math.sqrt(Math.pow(vector2X, 2) + Math.pow(vector2Y, 2));
            double scalarMult = (vector1X * vector2X) + (vector1Y * vector2Y);
            if (yCeP < y1) {
                return Math.toDegrees(Math.acos(scalarMult / (length11 * length22)));
            } else {
                return -Math.toDegrees(Math.acos(scalarMult / (length11 * length22)));
            }

        } else if (x2 == x1) {
            // Vertical chord: the sweep is twice the angle between the radius to the start and the
            // horizontal. Start (0,-30), end (0,30) and centre (40,0) give atan(0.75) = 36.87, so
            // the result is −73.74. From the start angle of −143.13 this ends at 143.13, the end
            // point's angle.
            return -Math.toDegrees(Math.atan((y1 - yCeP) / ugol1)) * 2;
        } else {
            // General chord: the magnitude again comes from the dot product of the two radii, and
            // the sign comes from forwardAxis, which the callers fill with isVnutr.
            float vector1X = x1 - xSea;
            float vector1Y = y1 - yCeP;
            float vector2X = x2 - xSea;
            float vector2Y = y2 - yCeP;
            double ugol2 = Math.atan(vector2Y / vector2X);
            double ugol3 = Math.toDegrees(Math.atan2(x1 * y2 - x2 * y1, x1 * x2 + y1 * y2));

            double length11 = Math.sqrt(Math.pow(vector1X, 2) + Math.pow(vector1Y, 2));
            double length22 = Math.sqrt(Math.pow(vector2X, 2) + Math.pow(vector2Y, 2));
            double scalarMult = (vector1X * vector2X) + (vector1Y * vector2Y);

            // Arcs with forwardAxis set sweep counter-clockwise on screen; all others sweep
            // clockwise.
            if (forwardAxis) {
                return -Math.toDegrees(Math.acos(scalarMult / (length11 * length22)));
            } else {
                return Math.toDegrees(Math.acos(scalarMult / (length11 * length22)));
            }

        }

    }

    /**
     * x of the circle centre: the chord midpoint moved visotaRez along the unit normal (dy, −dx) /
     * length, or along its opposite when forwardAxis is false. For start (0,0), end (60,0) and
     * visotaRez 40, x stays at 30 in both cases because dy is 0.
     */
    static float searshX(float xCoordLine3, float yCoordLine3, float xCoordLine4, float yCoordLine4, double dlninaStorDugi, double visotaRez, boolean forwardAxis) {
        if (forwardAxis) {
            return (float) (xCoordLine3 + (xCoordLine4 - xCoordLine3) / 2 + visotaRez * ((yCoordLine4 - yCoordLine3)) / dlninaStorDugi);
        } else {
            return (float) (xCoordLine3 + (xCoordLine4 - xCoordLine3) / 2 - visotaRez * ((yCoordLine4 - yCoordLine3)) / dlninaStorDugi);
        }
    }

    /**
     * y of the centre, with the same normal as searshX. For start (0,0), end (60,0) and visotaRez
     * 40, forwardAxis true gives 0 − 40 * 60 / 60 = −40, a centre above the chord on screen, and
     * false gives +40, a centre below it.
     */
    public static float searshY(float xCoordLine3, float yCoordLine3, float xCoordLine4, float yCoordLine4, double dlninaStorDugi, double visotaRez, boolean forwardAxis) {
        if (forwardAxis) {
            return (float) (yCoordLine3 + (yCoordLine4 - yCoordLine3) / 2 - visotaRez * (((xCoordLine4 - xCoordLine3))) / dlninaStorDugi);
        } else {
            return (float) (yCoordLine3 + (yCoordLine4 - yCoordLine3) / 2 + visotaRez * (((xCoordLine4 - xCoordLine3))) / dlninaStorDugi);
        }

    }
}
